/*
 * Robolectric tests of the zoom, torch, exposure, low contrast and picklist controls on the
 * Camera1 path. setUp edits the shared camera parameters before the scanner opens the camera,
 * stores an out-of-range exposure preference, and opens the decoder fragment full screen. Each
 * test then drives CameraScanner or the ControlOverlay buttons and reads back the camera
 * parameters or the decoder state.
 */
package app.captureid.captureidlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.SeekBar;

import app.captureid.captureidlibrary.overlays.ControlOverlay;
import app.captureid.captureidlibrary.result.ResultObject;

import com.quasavex.NativeLib;
import com.quasavex.decoder.CortexDecoderLibrary;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Camera controls on the Camera1 path, with the decoder fragment open full screen. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    final List<ResultObject> results = new ArrayList<>();
    CaptureID captureID;
    CameraScanner scanner;
    CortexDecoderLibrary lib;

    /** The device camera's parameters (Robolectric keeps one set a camera id). */
    static Camera.Parameters params() {
        // Opened and released at once; only the Parameters object is kept, so setUp's edits are
        // what the scanner's camera later reports.
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        camera.release();
        return p;
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        Camera.Parameters p = params(); // zoom 1.0 to 3.0 in steps of 0.5, and a torch
        p.set("zoom-supported", "true");
        // Five zoom ratios give zoom indexes 0 to 4, and max-zoom is set to the last index.
        p.set("zoom-ratios", "100,150,200,250,300");
        p.set("max-zoom", "4");
        p.set("flash-mode-values", "off,torch");
        captureID = CaptureID.getSharedLibrary(Robolectric.buildActivity(Activity.class).setup().get());
        scanner = captureID.getCameraScanner();
        lib = CortexDecoderLibrary.sInstance;
        // 9 lies outside the -6..6 range, which checks that the camera receives a clamped value.
        lib.preferencesEditor.putInt("custom_exposure_comp_val", 9).commit(); // above the range -6..6
        scanner.startFullScreen(results::add);
        // Lets the posted fragment and camera setup run, so lib.camera1 is set before camera() is
        // called.
        TestSupport.idle();
    }

    Camera.Parameters camera() {
        // Fetches fresh parameters on each call, so assertions see what the scanner last applied.
        return lib.camera1.camera.getParameters();
    }

    @Test
    public void zoomStepsAndWrapsAndSeekBarZooms() {
        CameraScanner.configureCamera(scanner); // what a valid licence runs
        int[] levels = new int[5];
        for (int i = 0; i < 5; i++) {
            scanner.zoom();
            levels[i] = camera().getZoom();
        }
        // Starting from index 0, each zoom() moves up one ratio; after index 4 (3.0) it wraps back
        // to 0 (1.0).
        assertArrayEquals(new int[]{1, 2, 3, 4, 0}, levels);
        scanner.setCameraZoom(false, 2.5f);
        // 2.5 matches ratio 250, the fourth entry, which is index 3.
        assertEquals(3, camera().getZoom());
        scanner.setCameraZoom(false, 0f); // the next step from 1.0
        assertEquals(1, camera().getZoom());

        SeekBar bar = DecoderFragment.instance.getControlOverlay()._rootview.findViewById(R.id.sb_zoom);
        // The bar counts in tenths, so 3.0 becomes 30.
        assertEquals(30, bar.getMax());
        bar.setProgress(27); // snaps to 2.5
        // 27 lies between 25 and 30 and ends at 25, which is ratio 2.5, so the camera goes to
        // index 3.
        assertEquals(25, bar.getProgress());
        assertEquals(3, camera().getZoom());
    }

    @Test
    public void torchFollowsToggleFlashAndTheTorchAndLightButtons() {
        ControlOverlay controls = DecoderFragment.instance.getControlOverlay();
        scanner.toggleFlash();
        assertEquals("torch", camera().getFlashMode());
        scanner.toggleFlash();
        assertEquals("off", camera().getFlashMode());
        controls.flashButton.performClick();
        assertEquals("torch", camera().getFlashMode());
        controls.lightButton.performClick();
        // The light button turns the torch back off after the flash button turned it on.
        assertEquals("off", camera().getFlashMode());
    }

    @Test
    public void exposureRangeAndLowContrast() {
        assertArrayEquals(new int[]{-6, 6}, lib.getExposureCompensationRange());
        // The stored 9 becomes 6, the top of the range.
        assertEquals(6, camera().getExposureCompensation()); // the stored value, clamped
        scanner.lowContrastDecodingEnabled(true);
        // Read back from the native decoder through CRD_Get with the library's decoder handle, not
        // from a Java field.
        assertEquals(NativeLib.V_TRUE, CortexDecoderLibrary.getNativeLibrary().CRD_Get(lib.decoderHandle, NativeLib.P_LOW_CONTRAST, 0));
    }

    void reopen(Runnable start) {
        // Stop and start are each followed by idling, so the old fragment is gone before the new
        // one is made.
        scanner.stopCameraPreview();
        TestSupport.idle();
        start.run();
        TestSupport.idle();
    }

    @Test
    public void picklistShowsTheScanButtonAndSetsTheTolerance() {
        View scan = DecoderFragment.instance.getControlOverlay().scanLayout;
        assertEquals(View.GONE, scan.getVisibility());
        assertEquals(10, lib.toleranceLevel);
        captureID.setPicklistMode(true);
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        // The click reaches the listener as the latest result.
        assertEquals("ScanButtonClicked", results.get(results.size() - 1).functionName);

        reopen(() -> scanner.startFullScreen(results::add));
        // Reopening full screen while picklist mode is on gives tolerance 0 instead of the 10 seen
        // at first.
        assertEquals(0, lib.toleranceLevel);
        // a bounded full screen takes the tolerance it is given
        reopen(() -> scanner.startFullScreen(results::add, 0, 0, 0, 0, 25));
        assertEquals(25, lib.toleranceLevel);
    }
}
