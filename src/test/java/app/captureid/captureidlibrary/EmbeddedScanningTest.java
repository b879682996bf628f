/*
 * Robolectric tests of scanning embedded in the host activity. setUp opens the decoder fragment
 * full screen and starts decoding, with both calls reporting to one listener that appends to
 * results. reads() sends one synthetic QR frame and tells whether a result was added. The tests
 * cover single versus continuous scanning, the per-symbology and all-decoder switches, and the AR
 * overlay, whose reset timer is replaced so that each test decides when a reset runs.
 */
package app.captureid.captureidlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Surface;

import app.captureid.captureidlibrary.overlays.AROverlay;
import app.captureid.captureidlibrary.overlays.BarcodeFinderView;
import app.captureid.captureidlibrary.result.BarcodeData;
import app.captureid.captureidlibrary.result.BarcodeDataList;
import app.captureid.captureidlibrary.result.BarcodeSelectionView;
import app.captureid.captureidlibrary.result.ResultListener;
import app.captureid.captureidlibrary.result.ResultObject;

import com.google.zxing.BarcodeFormat;
import com.quasavex.decoder.CortexDecoderLibrary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.Timer;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.TreeSet;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2, 5, 9 (AR highlighting and selection) and 10: scanning embedded in the host activity. */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedScanningTest {

    CaptureID captureID;
    List<ResultObject> results = new ArrayList<>();
    ResultListener listener = results::add;
    long arDelay;

    @Before
    public void setUp() {
        TestSupport.reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        captureID = CaptureID.getSharedLibrary(host);
        captureID.getCameraScanner().startFullScreen(listener);
        // Both calls take the same listener, so every result, from the preview start on, lands in
        // results.
        captureID.getCameraScanner().startDecoding(listener);
        TestSupport.idle();
    }

    /** Sends a frame with one QR code (centre at frame 320, 240) and tells whether it was read. */
    boolean reads(String text) throws Exception {
        int before = results.size();
        TestSupport.sendFrame(TestSupport.qr(text));
        // Compares counts, so a frame that adds no result reads as false whatever the list already
        // holds.
        return results.size() > before;
    }

    BarcodeDataList lastList() {
        // The first object value of the latest result is the list of codes it reported.
        return (BarcodeDataList) results.get(results.size() - 1).getObjectValue().get(0);
    }

    /** AR on; the overlay's reset timer only records its delay, the test runs the reset. */
    AROverlay ar() {
        captureID.enableAugmentedReality(true);
        AROverlay ar = DecoderFragment.instance.getAROverlay();
        // The replacement timer keeps the delay and drops the task, so no reset happens behind the
        // test's back; the test must run ar.resetTask itself.
        ar.timer = new Timer(true) {
            @Override
            public void schedule(TimerTask task, long delay) { arDelay = delay; }
        };
        return ar;
    }

    @Test
    public void singleScanStopsAfterFirstRead_continuousScanReadsOn() throws Exception {
        // in a zone where it is now 15:00, the read's time says 15
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Offset in minutes that turns the current UTC time into 15:00. For example, at 09:20 UTC
        // it is 6 × 60 − 20 = 340, and 09:20 plus 5:40 is 15:00. The next line multiplies it by
        // 60000 to give milliseconds.
        int offset = (15 - utc.get(Calendar.HOUR_OF_DAY)) * 60 - utc.get(Calendar.MINUTE);
        captureID.getCameraScanner().dateFormat.setTimeZone(new SimpleTimeZone(offset * 60000, "afternoon"));
        assertEquals("startCameraPreview", results.get(0).getFunctoinName());
        TestSupport.sendFrame(TestSupport.frame());
        // A frame with no code adds nothing after the startCameraPreview result.
        assertEquals(1, results.size());

        assertEquals(true, reads("first"));
        assertEquals("receivedDecodedData", results.get(1).getFunctoinName());
        BarcodeData data = lastList().get(0);
        assertEquals("first", data.getBarcode());
        assertEquals("SymbologyType_QR", data.getSymbologyType().Type().name());
        // Characters 11 and 12 of the timestamp hold the hour, formatted in the zone set above.
        assertEquals("15", data.getTimestamp().substring(11, 13));
        // Single scan stopped after the first read, so this frame is ignored.
        assertEquals(false, reads("second"));

        captureID.enableContinuousScan(true);
        // Decoding must be started again after the single read stopped it.
        captureID.startDecoding(listener);
        assertEquals(true, reads("second"));
        assertEquals(true, reads("third"));

        captureID.getCameraScanner().stopCameraPreview();
        TestSupport.idle();
        assertNull(captureID.getCameraScanner().fragment);
        // Stopping the preview and idling clears both the fragment and the Camera1 object.
        assertNull(CortexDecoderLibrary.sInstance.camera1);
    }

    @Test
    public void setSymbologyPropertiesSwitchesQrOffAndOn() throws Exception {
        captureID.enableContinuousScan(true);
        // The array holds the symbology object followed by its list of key/value settings; %s
        // takes the enabled value.
        String json = "[{\"symbology\":\"SymbologyType_QR\"},[{\"key\":\"enabled\",\"value\":%s}]]";
        captureID.setSymbologyProperties(new JSONArray(String.format(json, "false")));
        assertEquals(false, reads("off"));
        captureID.setSymbologyProperties(new JSONArray(String.format(json, "true")));
        assertEquals(true, reads("on"));
    }

    @Test
    public void enableAllDecodersActsOnlyBehindTheLicence() throws Exception {
        captureID.enableContinuousScan(true);
        captureID.enableAllDecoders(false);
        // Without the LICENSED preference the call has no effect, so the QR code is still read.
        assertEquals(true, reads("unlicensed"));

        CortexDecoderLibrary.sInstance.preferencesEditor.putBoolean("LICENSED", true).commit();
        captureID.enableAllDecoders(false);
        assertEquals(false, reads("all off"));
        captureID.enableAllDecoders(true);
        assertEquals(true, reads("all on"));
    }

    @Test
    public void arOutlinesTheCodeRead_resetClearsIt_selectionMarksIt() throws Exception {
        captureID.enableContinuousScan(true);
        AROverlay ar = ar();
        assertEquals(true, reads("ar"));
        BarcodeFinderView view = (BarcodeFinderView) ar.getRootView().getChildAt(0);
        // the frame lies turned on the portrait preview: frame (320, 240) shows at (w/2, 2w/3)
        int w = ar.cameraPreview.getWidth(), x = w / 2, y = w * 2 / 3;
        // The finder view's rectangle covers that mapped point.
        assertEquals(true, view.getRect().contains(x, y));
        // each pass draws the outline
        int[] outlines = {0};
        Canvas canvas = new Canvas(Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) { outlines[0]++; }
        };
        view.draw(canvas);
        view.draw(canvas);
        // Two draw passes give two outlines.
        assertEquals(2, outlines[0]);
        // 150 is the delay the overlay asked of its reset timer.
        assertEquals(150, arDelay);
        ar.resetTask.run();
        TestSupport.idle();
        // Running the reset and then idling removes the finder view.
        assertEquals(0, ar.getRootView().getChildCount());

        assertEquals(true, reads("ar"));
        // A point away from the code finds nothing, while the code's mapped centre finds it.
        assertNull(ar.getBarcodeAtPosition(0, 0));
        assertEquals("ar", ar.getBarcodeAtPosition(x, y).getBarcode());
        TestSupport.idle();
        ar.markSelection(true);
        ar.markSelection(true);
        // The second markSelection(true) added no second selection view.
        assertEquals(1, ar.getRootView().getChildCount());
        BarcodeSelectionView selection = (BarcodeSelectionView) ar.getRootView().getChildAt(0);
        // The selection view takes the same points as the finder view.
        assertArrayEquals(view.getPoints(), selection.positions);
        ar.markSelection(false);
        assertEquals(0, ar.getRootView().getChildCount());
    }

    @Test
    public void severalCodesAreReadFromOneFrame() throws Exception {
        AROverlay ar = ar();
        captureID.setNumberOfBarcodesToDecode(2);
        // With two codes allowed per frame, one frame carrying two codes gives a single
        // receivedMultipleDecodedData result.
        TestSupport.sendFrame(TestSupport.frame(BarcodeFormat.QR_CODE, "left", 20, 140, 200,
                BarcodeFormat.QR_CODE, "right", 400, 140, 200));
        assertEquals("receivedMultipleDecodedData", results.get(1).getFunctoinName());
        TreeSet<String> read = new TreeSet<>();
        // Collected into a TreeSet so the check does not depend on the order in which the codes
        // come back.
        for (BarcodeData data : lastList()) read.add(data.getBarcode());
        assertEquals("[left, right]", read.toString());
        assertEquals(read, new TreeSet<>(ar.barcodeViews.keySet()));

        // removing takes exactly the codes given
        BarcodeData first = lastList().get(0), second = lastList().get(1);
        // The list also holds a code "other" that was never shown; only first is removed and
        // second stays.
        ar.removeBarcodePositions(new ArrayList<>(List.of(first, new BarcodeData(first.symbologyType, "other", 5))));
        TestSupport.idle();
        assertEquals(Set.of(second.getBarcode()), ar.barcodeViews.keySet());
        ar.removeBarcodePosition(second);
        TestSupport.idle();
        // Removing the last code leaves no views.
        assertEquals(Set.of(), ar.barcodeViews.keySet());
    }

    @Test
    public void arOutlinesACodeOnATurnedDisplay() throws Exception {
        AROverlay ar = ar();
        // Set before the read, so the outline is computed for a display turned 90 degrees.
        ar._rotation = Surface.ROTATION_90;
        assertEquals(true, reads("turned"));
        BarcodeFinderView view = (BarcodeFinderView) ar.getRootView().getChildAt(0);
        // The outline still comes back with eight point values.
        assertEquals(8, view.getPoints().length);
    }
}
