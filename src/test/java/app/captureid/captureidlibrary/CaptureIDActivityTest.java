/*
 * Robolectric tests of the scanner activity. setUp starts the scanner from a plain host activity,
 * takes the intent it started for result, and builds CaptureIDActivity from that intent. It then
 * idles so that posted setup work runs. Each test then feeds frames or clicks and reads the
 * activity's finishing state and result.
 */
package app.captureid.captureidlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptureIDActivityTest {

    Activity host;
    ActivityController<CaptureIDActivity> scanner;

    @Before
    public void setUp() {
        TestSupport.reset();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureID.getSharedLibrary(host).startScanner(false, null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Confirms the start went out with CAPTUREID_INTENT before the intent is reused to build
        // the activity.
        assertEquals(CaptureID.CAPTUREID_INTENT, started.requestCode);
        scanner = Robolectric.buildActivity(CaptureIDActivity.class, started.intent).setup();
        // Runs posted main-thread work so that DecoderFragment.instance and its overlays exist
        // before a test reads them.
        TestSupport.idle();
    }

    @Test
    public void firstCodeReadComesBackAsResultOk() throws Exception {
        DecoderFragment fragment = DecoderFragment.instance;
        assertNotNull(fragment.getAROverlay());
        assertNotNull(fragment.getControlOverlay());
        assertNotNull(fragment.getCameraOverlay());
        assertNotNull(fragment.getDataOverlay());
        assertNotNull(fragment.getROIOverlay());

        // One QR frame is enough, because the activity finishes on its first read.
        TestSupport.sendFrame(TestSupport.qr("hello scanner"));

        ShadowActivity shadow = shadowOf(scanner.get());
        assertTrue(scanner.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        JSONObject decodes = new JSONObject(data.getStringExtra("decodes"));
        assertEquals("SymbologyType_QR", decodes.get("SymbologyType"));
        assertEquals("hello scanner", decodes.get("Data"));
        // 13 is the character count of "hello scanner": five letters, one space and seven letters.
        assertEquals(13, decodes.get("Length"));
        // The "result" extra is a JSON array; its first entry names the callback that produced the
        // read.
        JSONObject result = new org.json.JSONArray(data.getStringExtra("result")).getJSONObject(0);
        assertEquals("receivedDecodedData", result.get("FunctionName"));
    }

    @Test
    public void aRotatedScannerReads() throws Exception {
        // recreate tears the activity down and builds it again, as a rotation would; idling lets
        // the new fragment set up before the frame is sent.
        scanner.recreate();
        TestSupport.idle();
        TestSupport.sendFrame(TestSupport.qr("rotated"));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());
    }

    @Test
    public void closeButtonGoesBackWithResultCanceled() {
        // the close button goes through the activity's back handling
        scanner.get().findViewById(R.id.iv_close).performClick();
        // The result is cancelled rather than OK because no code was read.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner.get()).getResultCode());
        assertTrue(scanner.get().isFinishing());
    }
}
