/*
 * Draws barcode highlights (BarcodeFinderView) over a camera preview and lets the user pick one by
 * touch. Calls that add, remove or clear highlights may come from any thread. Each one posts a
 * Runnable to the main looper that takes lock, so changes to barcodeViews and the root view run on
 * the UI thread one at a time. Highlights are built only after highlighting is enabled and both
 * the decoder library and the preview holder are set. startTimer schedules a delayed clear.
 * getBarcodeAtPosition records a tapped highlight, and markSelection draws a selection outline
 * from it.
 */
package app.captureid.captureidlibrary.overlays;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.captureid.captureidlibrary.R;
import app.captureid.captureidlibrary.listeners.BarcodeFinderEventListener;
import app.captureid.captureidlibrary.result.BarcodeData;
import app.captureid.captureidlibrary.result.BarcodePosition;
import app.captureid.captureidlibrary.result.BarcodeSelectionView;
import app.captureid.captureidlibrary.util.SensorControl;
import app.captureid.captureidlibrary.util.Utils;

import com.quasavex.camera.Resolution;
import com.quasavex.decoder.CortexDecoderLibrary;
import com.quasavex.util.Size;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class AROverlay extends Overlay implements Serializable {
    public static final String TAG = "AROverlay";
    /**
     * Gate for addBarcodePosition; off by default and switched by setHighlightBarcodes.
     */
    public boolean highlightEnabled;
    /**
     * Filled in onCreateView and read by createBarcodeView for the screen height.
     */
    public DisplayMetrics displayMetrics;
    public ArrayList<String> positiveBarcodes;
    public RelativeLayout cameraPreviewHolder;
    public CortexDecoderLibrary cortexLibrary;
    /**
     * Set by setCameraPreviewSize, but overwritten with the preview view's measured size each time
     * a ROTATION_0 highlight is built.
     */
    public int cameraPreviewWidth;
    public int cameraPreviewHeight;
    public int positiveColor;
    public Timer timer;
    public TimerTask resetTask;
    public View cameraPreview;
    /**
     * Keyed by barcode text, so a second highlight for the same text replaces the map entry while
     * the earlier view stays in the root until the next clear.
     */
    public ConcurrentHashMap<String, BarcodeFinderView> barcodeViews;
    /**
     * Every posted runnable that changes barcodeViews or the root's children holds this, so those
     * changes never interleave.
     */
    public Object lock;
    public BarcodeFinderView selectedView;
    public BarcodeSelectionView selectionView;
    public SensorControl sensorControl;


    public AROverlay() {
        highlightEnabled = false;
        positiveBarcodes = new ArrayList<String>();
        // Default highlight color: green at alpha 104 of 255, so the preview shows through.
        positiveColor = Color.argb(104, 50, 205, 50);
        timer = null;
        barcodeViews = new ConcurrentHashMap<String, BarcodeFinderView>();
        lock = new Object();
        selectedView = null;
        selectionView = null;
    }

    /**
     * Returns at once when highlighting is off; otherwise the view is built on the main thread,
     * where Android allows views to be added, and it reads sensorControl, which
     * setHighlightBarcodes provides.
     */
    public void addBarcodePosition(final BarcodePosition position) {
        if (!highlightEnabled) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Log.d(TAG, "create Highlighter: " + position.getBarcodeData().getBarcode());
                    createBarcodeView(AROverlay.this, position, System.currentTimeMillis(), sensorControl.getCurrentCoordinates());
                }
            }
        };

        mainHandler.post(myRunnable);
    }

    public void addPositiveBarcode(String barcode) {
        positiveBarcodes.add(barcode);
    }

    public void clearPositiveBarcodes() {
        positiveBarcodes.clear();
    }

    @Override
    public void closeInstance() {
        // Popping the back stack right away removes this overlay fragment.
        _activity.getFragmentManager().popBackStackImmediate();
    }

    /**
     * Attached to every highlighter by createBarcodeView; its callbacks take no action here.
     */
    public BarcodeFinderEventListener _eventListener = new BarcodeFinderEventListener() {

        @Override
        public void onAgeOut(View view) {
        }

        @Override
        public void onMovedOut(View view) {
        }

    };


    /**
     * Checks every highlight's bounding box, and when boxes overlap the last one visited wins. A
     * hit records selectedView and posts a reset that clears all highlights, while the returned
     * data and selectedView stay usable. Touch coordinates are truncated to int; no hit returns
     * null.
     */
    public BarcodeData getBarcodeAtPosition(float x, float y) {
        BarcodeData foundBarcode = null;
        Set<Entry<String, BarcodeFinderView>> set = barcodeViews.entrySet();
        Iterator<Entry<String, BarcodeFinderView>> iterator = set.iterator();

        while (iterator.hasNext()) {
            Entry<String, BarcodeFinderView> views = iterator.next();

            if (Utils.pointInRect(views.getValue().getRect(), (int) x, (int) y)) {
                foundBarcode = views.getValue().getBarcode();
                this.selectedView = views.getValue();

                reset();
            }
        }

        return foundBarcode;
    }

    /**
     * With done true it needs a prior hit from getBarcodeAtPosition, since the selection view is
     * built from selectedView's points. At most one selection view exists: true adds it once,
     * false removes it, and repeated calls change nothing.
     */
    public void markSelection(boolean done) {
        if (cortexLibrary == null || cameraPreviewHolder == null) {
            return;
        }

        if (done) {
            if (this.selectionView == null) {
                this.selectionView = new BarcodeSelectionView(this._activity, this.selectedView.getPoints());
                this.selectionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                this._rootview.addView(this.selectionView);
            }
        }
        else {
            if (this.selectionView != null) {
                this._rootview.removeView(this.selectionView);
                this.selectionView = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _activity = getActivity();
        _rotation = getRotation();

        // With a non-null _parent, inflate attaches the layout to it and returns _parent, so the
        // root is that container.
        this._rootview = (ViewGroup) inflater.inflate(R.layout.ar_overlay, this._parent);
        this._rootview.setBackgroundColor(Color.TRANSPARENT);

        this.displayMetrics = new DisplayMetrics();
        this._activity.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

        return this._rootview;
    }

    /**
     * Drops the map entry whose key equals the barcode text, then removes every child of the root,
     * so all highlights disappear, not only the matching one. ConcurrentHashMap iterators allow
     * removal during the loop without throwing.
     */
    public void removeBarcodePosition(final BarcodeData barcodeData) {
        if (this.barcodeViews.isEmpty()) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Set<Entry<String, BarcodeFinderView>> set = barcodeViews.entrySet();
                    Iterator<Entry<String, BarcodeFinderView>> iterator = set.iterator();

                    while (iterator.hasNext()) {
                        Entry<String, BarcodeFinderView> views = iterator.next();

                        if (barcodeData.getBarcode().equals(views.getKey())) {
                            barcodeViews.remove(views.getKey());
                        }

                    }
                    _rootview.removeAllViews();
                }
            }
        };

        mainHandler.post(myRunnable);
    }

    /**
     * Works like removeBarcodePosition for a list: each map key is compared against every given
     * barcode, e.g. three views and two barcodes make six comparisons.
     */
    public void removeBarcodePositions(final ArrayList<BarcodeData> barcodeDatas) {
        if (this.barcodeViews.isEmpty()) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Set<Entry<String, BarcodeFinderView>> set = barcodeViews.entrySet();
                    Iterator<Entry<String, BarcodeFinderView>> iterator = set.iterator();

                    while (iterator.hasNext()) {
                        Entry<String, BarcodeFinderView> views = iterator.next();

                        for (BarcodeData barcodeData : barcodeDatas) {
                            if (barcodeData.getBarcode().equals(views.getKey())) {
                                barcodeViews.remove(views.getKey());
                            }
                        }
                    }
                    _rootview.removeAllViews();
                }
            }
        };

        mainHandler.post(myRunnable);
    }

    /**
     * Static and given the overlay explicitly, so the posted runnable can call it; returns early
     * until setCortexLibrary and setCameraPreviewHolder have both been called.
     */
    public static void createBarcodeView(AROverlay overlay, BarcodePosition barcodePosition, long timestamp,
                                   SensorControl.Coordinates coords) {
        if (overlay.cortexLibrary == null || overlay.cameraPreviewHolder == null) {
            return;
        }

        BarcodeFinderView highlighter;
        int[] positions = barcodePosition.getPositions();
        switch (overlay._rotation) {
            case Surface.ROTATION_0:
                positions = barcodePosition.getPositions();
                overlay.cameraPreviewWidth = overlay.cameraPreview.getWidth();
                overlay.cameraPreviewHeight = overlay.cameraPreview.getHeight();
                Size roi = overlay.cortexLibrary.getSizeForROI();
                // Scale from decoder ROI to preview pixels: in portrait the preview width is
                // divided by the ROI height, e.g. 1080 / 720 = 1.5.
                float resScale = ((float) ((overlay._orientation == Configuration.ORIENTATION_PORTRAIT) ? overlay.cameraPreviewWidth : overlay.cameraPreviewHeight)) / ((float) roi.height);
                int screenHeight = overlay.displayMetrics.heightPixels;
                ViewGroup parentLayout = (ViewGroup) overlay.cameraPreviewHolder.getParent();
                View boomBar = parentLayout.getChildAt(1);
                // displayedPreviewHeight works out to the measured height of the parent's second
                // child: with a 2000 px screen and an 1800 px child, boomBarHeight is 200 and the
                // displayed height 1800.
                int boomBarHeight = screenHeight - boomBar.getMeasuredHeight();
                int displayedPreviewHeight = screenHeight - boomBarHeight;
                // Half of the preview height beyond the displayed height is subtracted from each
                // y, e.g. a 1920 px preview gives (1920 - 1800) * 0.5 = 60.
                int overlap = (overlay.cameraPreviewHeight <= displayedPreviewHeight) ? 0 : (int) ((overlay.cameraPreviewHeight - displayedPreviewHeight) * 0.5);

                // Each decoder corner (x, y) becomes screen (width - y * scale, x * scale -
                // overlap): decoder (100, 200) with the numbers above maps to (1080 - 300, 150 -
                // 60) = (780, 90), a quarter turn of the decoder frame onto the screen.
                int[] points = new int[8];
                points[0] = (int) (positions[1] * -1 * resScale + overlay.cameraPreviewWidth);
                points[1] = (int) (positions[0] * resScale - overlap);
                points[2] = (int) (positions[3] * -1 * resScale + overlay.cameraPreviewWidth);
                points[3] = (int) ((positions[2] * resScale) - overlap);
                points[4] = (int) (positions[5] * -1 * resScale + overlay.cameraPreviewWidth);
                points[5] = (int) ((positions[4] * resScale) - overlap);
                points[6] = (int) (positions[7] * -1 * resScale + overlay.cameraPreviewWidth);
                points[7] = (int) ((positions[6] * resScale) - overlap);
                highlighter = new BarcodeFinderView(overlay._activity, barcodePosition.getBarcodeData(), points, overlay.positiveColor);

                break;
            case Surface.ROTATION_90:
                // The other rotations pass the decoder positions through unscaled.
                highlighter = new BarcodeFinderView(overlay._activity, barcodePosition.getBarcodeData(), positions, overlay.positiveColor);
                break;
            case Surface.ROTATION_180:
                highlighter = new BarcodeFinderView(overlay._activity, barcodePosition.getBarcodeData(), positions, overlay.positiveColor);
                break;
            case Surface.ROTATION_270:
                highlighter = new BarcodeFinderView(overlay._activity, barcodePosition.getBarcodeData(), positions, overlay.positiveColor);
                break;
            default:
                highlighter = null;
        }
        highlighter.setIndex(barcodePosition.getIndex());
        // Null points keep the constructor's corners; the call also starts the highlight's age-out
        // countdown.
        highlighter.updatePosition(null, coords, timestamp);
        highlighter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        highlighter.setBarcodeFinderEventListener(overlay._eventListener);
        // The map entry and the root child are added together, so a later clear of the root and
        // the map removes both.
        overlay.barcodeViews.put(barcodePosition.getBarcodeData().getBarcode(), highlighter);
        overlay._rootview.addView(highlighter);
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returning false leaves scroll gestures unconsumed.
        return false;
    }

    /**
     * Callable from any thread, including the timer thread in startTimer; the clearing itself runs
     * on the main thread under lock.
     */
    public void reset() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    Set<Entry<String, BarcodeFinderView>> set = barcodeViews.entrySet();
                    Iterator<Entry<String, BarcodeFinderView>> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Entry<String, BarcodeFinderView> views = iterator.next();
                        barcodeViews.remove(views.getKey());
                    }
                    _rootview.removeAllViews();
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    public void setCameraPreviewHolder(RelativeLayout cameraPreviewHolder) {
        this.cameraPreviewHolder = cameraPreviewHolder;
    }

    public void setCameraPreviewSize(app.captureid.captureidlibrary.util.Size size) {
        this.cameraPreviewWidth = size.getWidth();
        this.cameraPreviewHeight = size.getHeight();
    }

    public void setCameraResolution(Resolution resolution) {
        return; // Not coded...
    }

    public void setCortexLibrary(CortexDecoderLibrary cortexLibrary) {
        this.cortexLibrary = cortexLibrary;
        // The preview view is cached here because createBarcodeView reads its measured size.
        this.cameraPreview = cortexLibrary.getCameraPreview();
    }

    public void setHighlightBarcodes(boolean enabled) {
        // Passing null makes enabling build a SensorControl from _activity, so this must follow
        // onCreateView, which sets _activity.
        setHighlightBarcodes(enabled, null);
    }

    /**
     * Replaces the list with just this value, unlike addPositiveBarcode, which appends.
     */
    public void setPositiveBarcode(String value) {
        positiveBarcodes.clear();
        positiveBarcodes.add(value);
    }

    public void setNegativeColor(int color) {
    }

    public void setPositiveColor(int color) {
        positiveColor = color;
    }

    /**
     * Only the latest call counts: a pending reset is cancelled and rescheduled, e.g.
     * startTimer(3000) at 0 s and again at 1 s clears the highlights at 4 s. The Timer is created
     * once and reused.
     */
    public void startTimer(final long millis) {
        if (timer == null) {
            timer = new Timer();
        }

        if (resetTask != null) {
            resetTask.cancel();
            // purge drops cancelled tasks from the timer's queue so repeated restarts do not pile
            // up.
            timer.purge();
        }

        resetTask = new TimerTask() {
            @Override
            public void run() {
                reset();
            }
        };

        timer.schedule(resetTask, millis);
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the reset timer's thread ends with the overlay
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot schedule again, so clearing the field lets a later
            // startTimer create a new one.
            timer = null;
        }
    }

    /**
     * With enabled false, a null sensorControls leaves sensorControl null; with enabled true, a
     * new SensorControl is built from the activity.
     */
    public void setHighlightBarcodes(boolean enabled, SensorControl sensorControls) {
        highlightEnabled = enabled;
        this.sensorControl = sensorControls;

        if (sensorControls == null && enabled) {
            this.sensorControl = new SensorControl(this._activity);
        }
    }
}
