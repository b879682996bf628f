/*
 * Abstract Fragment base for the overlays. Subclasses inflate their layout into _rootview and
 * supply closeInstance and updateView, while this class handles touch and listener notification.
 * onTouch feeds each event to an optional ScaleGestureDetector and GestureDetector and then to
 * handleTouch, which times clicks and tracks velocity. Three enable methods switch these parts on
 * and off and share one touch listener, which stays on the view while any of them is on.
 * Registered OverlayListeners hear open, close, closing and redraw events, with opening announced
 * from onViewCreated, and hitTest maps view points inside bounds onto normalizedBounds.
 */
package app.captureid.captureidlibrary.overlays;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.captureid.captureidlibrary.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public abstract class Overlay extends Fragment implements View.OnTouchListener, OnGestureListener, OnDoubleTapListener, Serializable {
    public static final String TAG = Overlay.class.getSimpleName();

    /**
     * Created on the first add and set back to null when the last listener is removed, so null
     * means no listeners.
     */
    public ArrayList<OverlayListener> _listeners = null;                               // overlay related listeners
    public GestureDetector _gesture = null;                                            // event listener for gesture operations
    public VelocityTracker _velocity = null;                                           // event listener for motion tracking
    public ScaleGestureDetector _scale = null;                                         // event listener for scaling operations
    public OverlayGestureListener _gesturelistener;                                    // the specific gesture handler
    /**
     * _orientation holds the Configuration orientation and _rotation a Surface rotation constant;
     * onConfigurationChanged refreshes both.
     */
    public int _orientation = 1;                                                       // configuration orientation
    public int _rotation;
    public ScaleGestureDetector.OnScaleGestureListener scaleListener = null;
    /**
     * slop is the span change a pinch must exceed before a scale step counts, derived from
     * enableScaleTracking's thresholdX. lastSpan is the span at the last counted step.
     */
    public float slop;
    public float lastSpan;
    public int _scaleid = -1;
    /**
     * These flags record which tracking is on. Each enable method checks the other two before
     * removing the touch listener.
     */
    public boolean velocityEnabled = false;
    public boolean scaleEnabled = false;
    public boolean gestureEnabled = false;
    /**
     * Unit for velocities computed during moves: 1000 gives pixels per second, 1 gives pixels per
     * millisecond.
     */
    public int velocityUnits = 1000;

    public ViewGroup _rootview;                              // the root view for the overlay fragment
    public Activity _activity;                               // the hosting activity
    public ViewGroup _parent;                                // the overlay parent view group
    public LinearLayout _background;                         // the overlay background
    public long _startclick;                                 // the timestamp (in ms) of the start of a click action
    public String _fragmentname;                             // the fragment name
    public int _viewScaledTouchSlop;

    /**
     * bounds starts empty, and an empty Rect contains no point, so hitTest fails until a subclass
     * sets it.
     */
    public RectF normalizedBounds = new RectF(-1f, -1f, 1f, 1f); // the current preview area
    public Rect bounds = new Rect();                             // the current view size


    /**
     * Adds the specified overlay listener.
     * @param listener      the overlay listener
     */
    public void addOverlayListener(OverlayListener listener)
    {
        // Duplicates are kept, so a listener added twice is notified twice.
        if (_listeners == null)
            _listeners = new ArrayList<OverlayListener>();

        _listeners.add(listener);
    }


    /**
     * Close event for the overlay instance.
     */
    public abstract void closeInstance();


    /**
     * Does nothing when the state is unchanged. Disabling should be given the same view used for
     * enabling, and it leaves that view's touch listener in place while scale or velocity tracking
     * is on.
     */
    public void enableGestureTracking(View view, boolean enabled){
        if (gestureEnabled == enabled)
            return;

        if (enabled) {
            view.setOnTouchListener(this);

            if (_gesture == null) {
                _gesture = new GestureDetector(_activity, this);
                _gesture.setOnDoubleTapListener(this);
            }
        }
        else{
            _gesture.setOnDoubleTapListener(null);
            _gesture = null;

            if ((scaleEnabled == false) && (velocityEnabled == false))
                view.setOnTouchListener(null);
        }

        gestureEnabled = enabled;
    }


    /**
     * thresholdX becomes slop through Utils.dp2px with the activity. A fresh detector and listener
     * are built on each enable.
     */
    public void enableScaleTracking(final View view, final float thresholdX, boolean enabled){
        if (scaleEnabled == enabled)
            return;

        if (enabled) {
            view.setOnTouchListener(this);

            scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

                private PointF touchPointF = new PointF();

                @Override
                public boolean onScale(ScaleGestureDetector detector) {

                    // false keeps the detector's previous span, so small steps add up
                    if (!isSpanChanged(Overlay.this, detector))
                        return false;

                    // pinch to zoom
                    float diff = detector.getScaleFactor();

                    // The factor is the current span over the previous span. Spreading from 200 to
                    // 240 gives 1.2 and calls onScaleUp; pinching to 160 gives 0.8 and calls
                    // onScaleDown. Exactly 1.0 calls neither and leaves lastSpan as it was.
                    if (diff > 1.0) {
                        onScaleUp(view, diff);
                        lastSpan = detector.getCurrentSpan();
                    }
                    else if(diff < 1.0) {
                        onScaleDown(view, diff);
                        lastSpan = detector.getCurrentSpan();
                    }

                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // onScaleBegin does not reset lastSpan, so the first step of a new pinch is
                    // measured against the span where the last one ended. Returning true lets the
                    // pinch go on.
                    float spanX = detector.getCurrentSpanX();
                    float spanY = detector.getCurrentSpanY();
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                }
            };

            _scale = new ScaleGestureDetector(_activity, scaleListener);
            slop = Utils.dp2px(thresholdX, _activity);
        }
        else {
            if ((gestureEnabled == false) && (velocityEnabled == false))
                view.setOnTouchListener(null);

            scaleListener = null;
            _scale = null;
        }
        scaleEnabled = enabled;
    }


    /**
     * Only flips the flag and the touch listener. handleTouch obtains the VelocityTracker on the
     * next ACTION_DOWN.
     */
    public void enableVelocityTracking(View view, boolean enabled){
        if (velocityEnabled == enabled)
            return;

        if (enabled){
            view.setOnTouchListener(this);
        }
        else {
            if ((gestureEnabled == false) && (scaleEnabled == false))
                view.setOnTouchListener(null);
        }

        velocityEnabled = enabled;
    }

    public ViewGroup getRootView(){
        return _rootview;
    }

    /**
     * Gets the current display rotation
     * @return      the rotation identifier
     */
    public int getRotation(){
        // Needs _activity. Without a window manager it reports ROTATION_0.
        WindowManager wm = (WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE);

        if (wm == null){
            return Surface.ROTATION_0;
        }

        return wm.getDefaultDisplay().getRotation();
    }


    /**
     * Handles a click at the specified view coordinates.
     */
    public boolean handleClick(View view, float x, float y){
        // The base version consumes every click and does nothing else; subclasses override it.
        return true;
    }


    public boolean handleTouch(View view, MotionEvent e){
        boolean handled = true;

        // For ACTION_MOVE the action index is 0, so the velocities logged below are those of the
        // first pointer.
        final int action = e.getActionMasked();
        final int index = e.getActionIndex();
        final int pointer = e.getPointerId(index);

        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Uses wall-clock time from Calendar: a release at start+150 ms counts as a click,
                // one at start+250 ms does not.
                _startclick = Calendar.getInstance().getTimeInMillis();

                if (velocityEnabled) {
                    // Reuses the tracker if one is held, clearing what it recorded for the
                    // previous gesture.
                    if (_velocity == null)
                        _velocity = VelocityTracker.obtain();
                    else
                        _velocity.clear();

                    _velocity.addMovement(e);
                }
                break;

            case MotionEvent.ACTION_UP:
                long now = Calendar.getInstance().getTimeInMillis();

                // only a press shorter than 200 ms is a click
                if (now - _startclick < 200)
                    handleClick(view, e.getX(), e.getY());

                // falls through to release the velocity tracker
            case MotionEvent.ACTION_CANCEL:
                if (velocityEnabled) {
                    _velocity.computeCurrentVelocity(1000);

                    try {
                        _velocity.recycle();
                    } catch (IllegalStateException ex) {
                    }
                    // the pool owns a recycled tracker; the next ACTION_DOWN obtains one
                    _velocity = null;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (velocityEnabled) {
                    _velocity.addMovement(e);
                    _velocity.computeCurrentVelocity(velocityUnits);
                    Log.d(TAG, "X velocity: " + _velocity.getXVelocity(pointer));
                    Log.d(TAG, "Y velocity: " + _velocity.getYVelocity(pointer));
                }
                break;
        }
        // Always true, so every event that reaches here is consumed. Pointer down and up events
        // match no case and are left untouched.
        return handled;
    }


    /**
     * Tests if the specified coordinate is within the preview surface. If so,
     * it converts it and sets the normalized coordinates object.
     *
     * @param x                 the view x
     * @param y                 the view y
     * @param normalizedPoint   the normalized point result
     * @return                  true if hit
     */
    public boolean hitTest(float x, float y, PointF normalizedPoint){
        // Rect.contains is inclusive on left and top and exclusive on right and bottom, with x and
        // y truncated to int. With bounds (0,0,1000,500) and the default normalizedBounds,
        // (750,125) gives x = -1 + 2*750/1000 = 0.5 and y = -1 + 2*(125-500)/-500 = 0.5. The y
        // axis is flipped, so the bottom edge maps to -1 and the top to 1, and normalizedPoint is
        // left untouched on a miss.
        if (bounds.contains((int)x,(int)y)) {
            float offsetX = normalizedBounds.left + normalizedBounds.width() * (x - bounds.left) / + bounds.width();
            float offsetY = normalizedBounds.top + normalizedBounds.height() * (y - bounds.bottom) / -bounds.height();

            normalizedPoint.set(offsetX,offsetY);
        }
        else
            return false;

        return true;
    }


    /**
     * Fires an event on overlay related topics to all listeners.
     * @param notification  the type of notification
     */
    public void notifyListeners(OverlayListener.OverlayEvents notification){
        // Listeners are called in the order they were added. A callback must not add or remove
        // overlay listeners, because the for-each can then throw ConcurrentModificationException.
        if (_listeners == null)
            return;

        switch (notification){
            case OVERLAY_OPENED:
                for (OverlayListener l: _listeners)
                    l.onOverlayOpened(this);
                break;
            case OVERLAY_CLOSED:
                for (OverlayListener l: _listeners)
                    l.onOverlayClosed(this);
                break;
            case OVERLAY_CLOSING:
                for (OverlayListener l: _listeners)
                    l.onOverlayClosing(this);
                break;
            case OVERLAY_REDRAW:
                for (OverlayListener l: _listeners)
                    l.onOverlayRedraw(this);
                break;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation comes from the display, and orientation from the new configuration.
        _rotation = getRotation();
        _orientation = newConfig.orientation;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.d(TAG,"onDoubleTap: " + e.toString());
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        Log.d(TAG,"onDoubleTapEvent: " + e.toString());
        return true;
    }


    /**
     * Returning true makes GestureDetector report ACTION_DOWN as handled, which onTouch receives
     * as gesturemotion. The gesture callbacks here only log.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        Log.d(TAG,"onDown: " + e.toString());
        return true;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d(TAG, "onFling: " + e1.toString()+e2.toString());
        return true;
    }


    @Override
    public void onLongPress(MotionEvent e) {
        Log.d(TAG,"onLongPress: " + e.toString());
    }

    /**
     * false leaves the back key unconsumed, so the host handles it; subclasses return true to keep
     * it.
     */
    public boolean onBackPressed(){
        return false;
    }

    /**
     * Pinch to zoom function.
     * @param diff      the scale factor
     */
    public void onScaleDown(View view, float diff){

    }


    /**
     * Spread to zoom function.
     * @param diff      the scale factor
     */
    public void onScaleUp(View view, float diff){

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(TAG, "onScroll: " + e1.toString()+e2.toString());
        return true;
    }


    @Override
    public void onShowPress(MotionEvent e) {
        Log.d(TAG,"onShowPress: " + e.toString());
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.d(TAG,"onSingleTapConfirmed: " + e.toString());
        return true;
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d(TAG, "onSingleTapUp: " + e.toString());
        return true;
    }


    /**
     * With scale tracking off, scalemotion stays false, so handleTouch is reached whenever the
     * gesture detector is off or takes the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent e) {
        boolean scalemotion = false;
        boolean gesturemotion = false;

        // The scale detector sees each event before the gesture detector. With gesture tracking
        // on, handleTouch always runs and its result is returned. With gesture tracking off, an
        // event the scale detector accepts skips handleTouch through the short-circuit or.
        if (scaleEnabled) {
            scalemotion = _scale.onTouchEvent(e);
        }

        if (gestureEnabled) {
            gesturemotion = _gesture.onTouchEvent(e);

            if (gesturemotion || scalemotion)
                return handleTouch(view, e);
        }

        return (gesturemotion || scalemotion || handleTouch(view, e));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass's onCreateView must have set _rootview before this runs. Focus is taken so
        // that the key listener receives the back key.
        _rootview.setOnTouchListener(this);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(keyListener);

        notifyListeners(OverlayListener.OverlayEvents.OVERLAY_OPENED);
    }


    /**
     * Removes the specified listener.
     * @param listener      the listener to remove
     */
    public void removeOverlayListener(OverlayListener listener)
    {
        if (_listeners == null)
            return;

        // Removes one occurrence, so a listener added twice stays registered once.
        _listeners.remove(listener);

        if (_listeners.size() == 0)
            _listeners = null;
    }


    /**
     * Runs updateView on the UI thread.
     */
    public void update(){
        // runOnUiThread runs updateView at once when called on the UI thread and posts it
        // otherwise. _activity must already be set.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }


    /**
     * Updates the current content.
     */
    public abstract void updateView();

    /**
     * True only when the span has moved more than slop since lastSpan. With slop 20 and lastSpan
     * 300, a span of 315 is rejected and 325 is accepted.
     */
    public static boolean isSpanChanged(Overlay o, ScaleGestureDetector scaleGestureDetector) {
        final float currentSpan = scaleGestureDetector.getCurrentSpan();
        final float spanDiff = Math.abs(o.lastSpan - currentSpan);
        return spanDiff > o.slop;
    }

    public View.OnKeyListener keyListener = new View.OnKeyListener(){
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event ) {
            // Only the release of the back key goes to onBackPressed. Its press, and every other
            // key, return false and pass on.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) {
                return onBackPressed();
            }

            return false;
        }
    };
}
