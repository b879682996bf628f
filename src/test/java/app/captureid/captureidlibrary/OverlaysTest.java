/*
 * Exercises the control, data and AR overlays of the decoder fragment that a full-screen scanner
 * opens. setUp sets a red cross aim before startFullScreen, so the fragment comes up with that
 * style, and keeps DecoderFragment.instance for the tests. The tests check that exactly one aim
 * marker is visible and that preview buttons switch between VISIBLE and GONE. They also check that
 * the caption and the templated web page are filled, that the touch listener and velocity tracker
 * follow the tracking switches, and that gravity events reach AR listeners only past a threshold.
 */
package app.captureid.captureidlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import app.captureid.captureidlibrary.overlays.AROverlay;
import app.captureid.captureidlibrary.overlays.ControlOverlay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Overlays without AR: aim, buttons, caption, data, touch and motion on the open decoder fragment. */
@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {

    CaptureID captureID;
    DecoderFragment fragment;

    @Before
    public void setUp() {
        TestSupport.reset();
        captureID = CaptureID.getSharedLibrary(Robolectric.buildActivity(Activity.class).setup().get());
        // the aim an app sets before the scanner opens
        captureID.getCameraScanner().setAimStyle(ControlOverlay.AimStyle.AIMSTYLE_CROSS.ordinal(), 255, 0, 0);
        captureID.getCameraScanner().startFullScreen(r -> { });
        TestSupport.idle();
        // The static instance exists only after startFullScreen and the idling; reset cleared it,
        // so reading it earlier would give null.
        fragment = DecoderFragment.instance;
    }

    @Test
    public void aimStyleShowsOneMarker() {
        ControlOverlay c = fragment.getControlOverlay();
        int shown = 0;
        // All eight aim views are checked, so a second marker left visible would raise the count.
        for (View aim : new View[]{c.aimLine, c.aimSquare, c.aimRect, c.aimDot, c.aimExtCross, c.aimCross, c.aimCorners, c.aimRectWo})
            if (aim.getVisibility() == View.VISIBLE) shown++;
        // Exactly one marker is shown, and it is the cross chosen in setUp.
        assertEquals(1, shown);
        assertEquals(View.VISIBLE, c.aimCross.getVisibility());
    }

    @Test
    public void previewButtonsHideAndShow() {
        ViewGroup root = fragment.getControlOverlay().getRootView();
        int[] ids = {R.id.ll_camera_controls, R.id.iv_settings, R.id.iv_back, R.id.ll_decoder_controls, R.id.ll_topbar};
        // Off first, then on, so both transitions are checked starting from the state
        // startFullScreen leaves.
        for (boolean on : new boolean[]{false, true}) {
            captureID.enablePreviewButtons(on);
            // The visibility changes are applied only once the loopers are idled, so reading
            // before this would see the old state.
            TestSupport.idle();
            for (int id : ids) assertEquals(on ? View.VISIBLE : View.GONE, root.findViewById(id).getVisibility());
        }
    }

    @Test
    public void captionAndDataFillTheirViews() throws Exception {
        fragment.getControlOverlay().setCaption("Scan a label");
        assertEquals("Scan a label", fragment.getControlOverlay().caption.getText().toString());
        // the page is loaded as it is, '#' and '%' included
        captureID.getCameraScanner().setData("<b style=\"color:#f00\">{{ name }} 50%</b>", new JSONArray("[{\"name\":\"A&B\"}]"));
        TestSupport.idle();
        // The shadow records the last page loaded into the WebView, which is the filled template.
        assertEquals("<b style=\"color:#f00\">A&amp;B 50%</b>", shadowOf(fragment.getDataOverlay().webView).getLastLoadDataWithBaseURL().data);
        // an empty first object leaves the page unfilled
        captureID.getCameraScanner().setData("<p>{{ name }}</p>", new JSONArray("[{}]"));
        TestSupport.idle();
        assertEquals("<p>{{ name }}</p>", shadowOf(fragment.getDataOverlay().webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void touchTracking() {
        AROverlay ar = fragment.getAROverlay();
        View v = ar.getRootView();
        // Down at (10,10) at 0 ms and a move to (110,10) at 100 ms move x by +100 px, so the
        // tracker must report a positive x velocity.
        ar.enableGestureTracking(v, true); // touches reach handleTouch through the gesture branch
        ar.enableVelocityTracking(v, true);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 110, 10, 0));
        assertTrue(ar._velocity.getXVelocity() > 0);
        // the touch listener goes only when gesture, scale and velocity tracking are all off
        ar.enableGestureTracking(v, false);
        // Velocity tracking is still on, so switching gestures off alone must keep the listener.
        assertNotNull(shadowOf(v).getOnTouchListener());
        // velocity tracking alone reaches handleTouch; the tracker released at the end of a touch
        // goes back to the pool, and the next touch obtains its own
        VelocityTracker.obtain();
        VelocityTracker.obtain(); // the pool is empty now
        // Lifting the finger ends the first touch; the second touch below runs from x 110 to 10
        // and must give a negative velocity, which proves the tracker read belongs to the new
        // touch.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 110, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(300, 300, MotionEvent.ACTION_DOWN, 110, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(300, 400, MotionEvent.ACTION_MOVE, 10, 10, 0));
        assertTrue(ar._velocity.getXVelocity() < 0);
        // A tracker obtained now must differ from the one the overlay holds, so the overlay's
        // tracker is not sitting in the pool while in use.
        assertNotSame(ar._velocity, VelocityTracker.obtain());
        ar.enableVelocityTracking(v, false);
        // With gesture, scale and velocity tracking all off, the listener is removed.
        assertNull(shadowOf(v).getOnTouchListener());
    }

    @Test
    public void motionPastTheThresholdReachesTheListeners() {
        SensorManager sensors = (SensorManager) fragment._activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        // The gravity sensor is registered before AR is enabled, so that enabling it finds a
        // sensor to listen to.
        shadowOf(sensors).addSensor(gravity);
        captureID.enableAugmentedReality(true);
        List<Float> moves = new ArrayList<>();
        fragment.getAROverlay().sensorControl.addEventListener(c -> moves.add(c.x));
        for (float x : new float[]{0.1f, 0.5f})
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{x, 0, 0}).build());
        // Of the two events with x 0.1 and 0.5, only the second is passed on, so the first falls
        // short of the threshold and the second passes it.
        assertEquals(List.of(0.5f), moves);
    }
}
