/*
 * One long scenario drives the split-screen scanner from start to teardown on a Camera1 device
 * that supports zoom but has no torch. startSplitScreen puts its split layout in the host view's
 * place and moves the host into the layout's container. The camera preview goes inside a
 * BoundedLayout. The test checks the region of interest derived from the given width, that only a
 * code inside it is decoded, and that zoom, aim and preview buttons act on the split views. Back
 * and stopCameraPreview each return the host to its parent and leave one child there.
 */
package app.captureid.captureidlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.captureid.captureidlibrary.result.ResultObject;
import app.captureid.captureidlibrary.util.Utils;

import com.google.zxing.BarcodeFormat;
import com.quasavex.decoder.CortexDecoderLibrary;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The split screen takes the host view's place, reads codes inside its region of interest, and
 * gives the place back on back or stopCameraPreview.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitScreenTest {

    @Test
    public void splitScreenTakesTheHostViewsPlaceUntilBackOrStop() throws Exception {
        TestSupport.reset();
        Camera.Parameters p = ControlsTest.params(); // zoom 1.0 to 2.0, no torch
        p.set("zoom-supported", "true");
        // The ratios are in hundredths, 1.0x, 1.5x and 2.0x, and max-zoom is the index of the last
        // one.
        p.set("zoom-ratios", "100,150,200");
        p.set("max-zoom", "2");
        p.set("preview-size-values", "640x480,1280x720"); // the camera runs at 1280x720
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        View host = new View(activity);
        content.addView(host);
        activity.setContentView(content);
        CaptureID captureID = CaptureID.getSharedLibrary(activity);
        CameraScanner scanner = captureID.getCameraScanner();
        CortexDecoderLibrary lib = CortexDecoderLibrary.sInstance;

        scanner.startSplitScreen(host, 200, 100, 300);
        TestSupport.idle();
        ViewGroup split = scanner.splitLayout;
        // The split layout replaces the host in place; the child count stays 1 and the host now
        // sits in the layout's container.
        assertSame(split, content.getChildAt(0));
        assertEquals(1, content.getChildCount());
        assertSame(split.findViewById(R.id.ll_cordova_container), host.getParent());
        View bounded = (View) lib.getCameraPreview().getParent();
        // The preview is wrapped in a BoundedLayout, which in turn sits in the split preview area.
        assertTrue(bounded instanceof BoundedLayout);
        assertSame(split.findViewById(R.id.ll_split_preview), bounded.getParent());
        assertTrue(lib.previewActive);
        assertEquals(View.VISIBLE, scanner.zoomButton.getVisibility());
        // No torch is listed in the parameters, so the flash button stays hidden while zoom is
        // shown.
        assertEquals(View.INVISIBLE, scanner.flashButton.getVisibility());
        int width = (int) Utils.dp2px(200, activity);
        // The region is centred on the 1280-wide frame and spans all 720 rows: with a width w in
        // pixels from 200 dp, left is 640 - w/2, for example 540 when w is 200.
        assertEquals(640 - width / 2, lib.roiLeft);
        assertEquals(width, lib.roiWidth);
        assertEquals(720, lib.roiHeight);
        assertTrue(lib.roiDecodingEnabled);

        // Only a code inside the region of interest is read, and it reaches the listener.
        List<ResultObject> results = new ArrayList<>();
        scanner.startDecoding(results::add);
        // This code spans x 0 to 280, left of the region, so nothing may be reported.
        TestSupport.sendFrame(TestSupport.frameOfSize(1280, 720, BarcodeFormat.QR_CODE, "edge", 0, 280, 160));
        assertTrue(results.isEmpty());
        // This code starts at x 560, inside the region, and must be decoded and passed on as
        // receivedDecodedData.
        TestSupport.sendFrame(TestSupport.frameOfSize(1280, 720, BarcodeFormat.QR_CODE, "inside", 560, 280, 160));
        assertEquals("receivedDecodedData", results.get(0).getFunctoinName());
        assertEquals("inside", results.get(0).getStringValue());

        CameraScanner.configureCamera(scanner); // what a valid licence runs
        scanner.zoomButton.performClick();
        // One click moves from ratio index 0 to index 1, that is from 1.0x to 1.5x.
        assertEquals(1, lib.camera1.camera.getParameters().getZoom());
        scanner.setAimStyle(5, 0, 0, 0); // rectangle
        captureID.enablePreviewButtons(false);
        TestSupport.idle();
        // The aim change and the button switch act on the views inside the split layout.
        assertEquals(View.VISIBLE, split.findViewById(R.id.ll_aim_rect).getVisibility());
        assertEquals(View.GONE, split.findViewById(R.id.ll_aim_cross).getVisibility());
        // With preview buttons off, the zoom button is hidden even though the camera supports
        // zoom.
        assertEquals(View.GONE, scanner.zoomButton.getVisibility());

        split.findViewById(R.id.iv_back).performClick();
        TestSupport.idle();
        assertSame(content, host.getParent());
        assertEquals(1, content.getChildCount());
        assertFalse(scanner.splitShown);
        // Closing the split screen also ends the preview.
        assertFalse(lib.previewActive); // the camera goes with its preview

        // Reopening shows that the swap works a second time, and that stopCameraPreview undoes it
        // just as back does.
        scanner.startSplitScreen(host, 200, 100, 300);
        TestSupport.idle();
        assertSame(scanner.splitLayout, content.getChildAt(0));
        scanner.stopCameraPreview();
        TestSupport.idle();
        assertSame(content, host.getParent());
        assertEquals(1, content.getChildCount());
    }
}
