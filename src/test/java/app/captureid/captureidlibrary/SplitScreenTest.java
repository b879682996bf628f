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

import app.captureid.captureidlibrary.util.Utils;

import com.quasavex.decoder.CortexDecoderLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the split screen takes the host view's place until back or stopCameraPreview. */
@RunWith(RobolectricTestRunner.class)
public class SplitScreenTest {

    @Test
    public void splitScreenTakesTheHostViewsPlaceUntilBackOrStop() {
        TestSupport.reset();
        Camera.Parameters p = ControlsTest.params(); // zoom 1.0 to 2.0, no torch
        p.set("zoom-supported", "true");
        p.set("zoom-ratios", "100,150,200");
        p.set("max-zoom", "2");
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
        assertSame(split, content.getChildAt(0));
        assertEquals(1, content.getChildCount());
        assertSame(split.findViewById(R.id.ll_cordova_container), host.getParent());
        View bounded = (View) lib.getCameraPreview().getParent();
        assertTrue(bounded instanceof BoundedLayout);
        assertSame(split.findViewById(R.id.ll_split_preview), bounded.getParent());
        assertTrue(lib.previewActive);
        assertEquals(View.VISIBLE, scanner.zoomButton.getVisibility());
        assertEquals(View.INVISIBLE, scanner.flashButton.getVisibility());
        int width = (int) Utils.dp2px(200, activity);
        assertEquals(640 - width / 2, lib.roiLeft);
        assertEquals(width, lib.roiWidth);
        assertEquals(720, lib.roiHeight);
        assertTrue(lib.roiDecodingEnabled);

        CameraScanner.configureCamera(scanner); // what a valid licence runs
        scanner.zoomButton.performClick();
        assertEquals(1, lib.camera1.camera.getParameters().getZoom());
        scanner.setAimStyle(5, 0, 0, 0); // rectangle
        captureID.enablePreviewButtons(false);
        TestSupport.idle();
        assertEquals(View.VISIBLE, split.findViewById(R.id.ll_aim_rect).getVisibility());
        assertEquals(View.GONE, split.findViewById(R.id.ll_aim_cross).getVisibility());
        assertEquals(View.GONE, scanner.zoomButton.getVisibility());

        split.findViewById(R.id.iv_back).performClick();
        TestSupport.idle();
        assertSame(content, host.getParent());
        assertEquals(1, content.getChildCount());
        assertFalse(scanner.splitShown);
        assertFalse(lib.previewActive); // the camera goes with its preview

        scanner.startSplitScreen(host, 200, 100, 300);
        TestSupport.idle();
        assertSame(scanner.splitLayout, content.getChildAt(0));
        scanner.stopCameraPreview();
        TestSupport.idle();
        assertSame(content, host.getParent());
        assertEquals(1, content.getChildCount());
    }
}
