/*
 * Drives licence activation of the shared library and checks what reaches its listeners and the
 * decoder's preferences. setUp resets the singletons and registers a listener that collects every
 * ResultObject. Each test calls activateEDKLicense, idles the main, decode and camera loopers so
 * the background work finishes, then checks the single result reported. The paths covered are a
 * refused key, the "key-file" placeholder rejected as an invalid key, and a licence file in
 * external storage; a last test checks that getLicenseInfo reaches the device-ID callback.
 */
package app.captureid.captureidlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import app.captureid.captureidlibrary.result.ResultObject;

import com.quasavex.decoder.CortexDecoderLibrary;
import com.quasavex.licensing.LicenseCallback;
import com.quasavex.licensing.LicenseStatusCode;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

    CaptureID captureID;
    List<ResultObject> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.reset();
        captureID = CaptureID.getSharedLibrary(Robolectric.buildActivity(Activity.class).setup().get());
        // Every result the library reports lands here; the assertions below expect exactly one per
        // activation.
        captureID.addListener(results::add);
    }

    /** The one result reported, checked as the refused activation. */
    void assertRefused() {
        assertEquals(1, results.size());
        ResultObject result = results.get(0);
        assertEquals("onActivationResult", result.functionName);
        assertFalse(result.boolValue);
        // intValue carries the ordinal of the status and stringValue its name, so both must
        // describe LicenseStatus_LicenseInvalid.
        assertEquals(LicenseStatusCode.LicenseStatus_LicenseInvalid.ordinal(), result.intValue);
        assertEquals("LicenseStatus_LicenseInvalid", result.stringValue);
        // The refusal must also leave the decoder itself without an activated licence, not only
        // report it.
        assertFalse(CortexDecoderLibrary.sInstance.isLicenseActivated());
    }

    @Test
    public void activationIsRefusedAndReported() {
        captureID.activateEDKLicense("company", "ABCD-1234");
        // Activation completes on the library's threads; without idling, the result list would
        // still be empty here.
        TestSupport.idle();
        assertRefused();
        // The direct activation path stores its result code under the "Result" preference, and a
        // refused key leaves 99 there.
        assertEquals(99, CortexDecoderLibrary.sInstance.preferences.getInt("Result", 0));
    }

    @Test
    public void keyFileTemplateIsAnInvalidKey() {
        captureID.activateEDKLicense("company", "key-file");
        TestSupport.idle();
        assertEquals(1, results.size());
        assertEquals("activateEDKLicense", results.get(0).functionName);
        // The placeholder key is reported against activateEDKLicense itself with error 1, not as
        // an activation result.
        assertEquals(1, results.get(0).error);
        assertEquals("invalid license key", results.get(0).stringValue);
        // No "Result" preference shows that the placeholder never reached the activation step.
        assertFalse(CortexDecoderLibrary.sInstance.preferences.contains("Result"));
    }

    @Test
    public void licenceFileInExternalStorageIsLoadedInsteadAndRefused() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "decoder_license.txt");
        // The parent directories are created so that the FileWriter can open the file.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("licence file content");
        }
        // Same key as in activationIsRefusedAndReported: the file's presence changes the path
        // taken, yet the same refusal is reported.
        captureID.activateEDKLicense("company", "ABCD-1234");
        TestSupport.idle();
        assertRefused();
        // the load path (LicenseFileLoadTask) stores no activation result and keeps the file
        assertFalse(CortexDecoderLibrary.sInstance.preferences.contains("Result"));
        assertTrue(file.isFile());
    }

    @Test
    public void licenceInfoReachesOnDeviceIDResult() {
        // A one-element array lets the anonymous callback hand its code back to the test, since
        // captured locals must be effectively final.
        int[] code = {0};
        CortexDecoderLibrary.sInstance.setLicenseCallback(new LicenseCallback() {
            public void onActivationResult(LicenseStatusCode licenseStatusCode) {}

            public void onDeviceIDResult(int resultCode, String info) {
                code[0] = resultCode;
            }
        });
        CortexDecoderLibrary.sInstance.getLicenseInfo();
        TestSupport.idle();
        // Any non-zero code passes; the test only shows that onDeviceIDResult was called with a
        // code.
        assertNotEquals(0, code[0]);
    }
}
