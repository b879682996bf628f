/*
 * Checks that a successful read plays a tone and vibrates when the beep player and vibrate-on-scan
 * are enabled, and does neither when both are switched off. Each test starts from a full-screen
 * scanner opened on a fresh Robolectric activity in setUp. It then calls scan, which arms
 * decoding, feeds one QR frame through TestSupport and asserts that the text reached the listener.
 * Only after that is the feedback inspected, through what ShadowToneGenerator and the Vibrator
 * shadow recorded.
 */
package app.captureid.captureidlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.ToneGenerator;
import android.os.Vibrator;

import app.captureid.captureidlibrary.result.ResultObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    Activity host;
    CaptureID captureID;
    /**
     * Collects every decoded string of one test in order; scan checks only the last entry, so
     * earlier reads stay as history.
     */
    List<String> reads = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        captureID = CaptureID.getSharedLibrary(host);
        // The scanner must be open and the loopers idled before frames can be fed; this listener
        // does nothing because reads arrive through the one given to startDecoding.
        captureID.getCameraScanner().startFullScreen(result -> {});
        TestSupport.idle();
    }

    /** One single scan of a QR code; the read must reach the listener. */
    void scan(String text) throws Exception {
        // Decoding is armed again before every frame, so a second scan in the same test reports
        // through the same list.
        captureID.getCameraScanner().startDecoding((ResultObject result) -> reads.add(result.stringValue));
        TestSupport.sendFrame(TestSupport.qr(text));
        assertEquals(text, reads.get(reads.size() - 1));
    }

    boolean vibrating() {
        return shadowOf((Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void readBeepsAndVibratesWithTheNamedSound() throws Exception {
        captureID.enableBeepPlayer(true);
        captureID.enableVibrateOnScan(true);
        scan("first");
        // After one scan exactly one tone has been recorded.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(vibrating());

        captureID.changeBeepPlayerSound("TONE_PROP_ACK");
        scan("second");
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        // Index 1 is the tone of the second scan, which must carry the ToneGenerator type named by
        // the string given to changeBeepPlayerSound.
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(1).type());
    }

    @Test
    public void readIsSilentWhenSwitchedOff() throws Exception {
        captureID.enableBeepPlayer(true);
        captureID.enableVibrateOnScan(true);
        // Switching both on first and then off checks that the off call overrides an earlier on,
        // not merely that the default is silent.
        captureID.enableBeepPlayer(false);
        captureID.enableVibrateOnScan(false);
        scan("quiet");
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertFalse(vibrating());
    }
}
