/*
 * Shows the camera preview for the decoder inside a bounded layout added over the host activity's
 * content, binds five overlay child fragments and routes their control events to the
 * CortexDecoderLibrary. One static instance is reused: each getInstance call stores the current
 * activity and offsets, and closeInstance drops it. The offsets must be set before onCreateView
 * reads them. onCreateView fills screenSize before onViewCreated obtains cortexLibrary, and
 * bindOverlays then uses both, so that order matters.
 */
package app.captureid.captureidlibrary;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.captureid.captureidlibrary.listeners.ControlEventListener;
import app.captureid.captureidlibrary.listeners.DecoderEventListener;
import app.captureid.captureidlibrary.overlays.AROverlay;
import app.captureid.captureidlibrary.overlays.CameraOverlay;
import app.captureid.captureidlibrary.overlays.ControlOverlay;
import app.captureid.captureidlibrary.overlays.DataOverlay;
import app.captureid.captureidlibrary.overlays.ROIOverlay;
import app.captureid.captureidlibrary.util.Utils;

import com.quasavex.decoder.CortexDecoderLibrary;

/**
 * Fragment showing the camera preview with its overlay fragments (AR, controls, camera, data, ROI)
 * and driving the Cortex decoder's zoom, torch and tolerance settings.
 */
public class DecoderFragment extends BaseFragment implements java.io.Serializable {

    public static final String TAG = "DecoderFragment";
    /**
     * Shared fragment kept across getInstance calls until closeInstance sets it back to null.
     */
    public static DecoderFragment instance = null;

    public AROverlay arOverlay = null;
    public ControlOverlay controlOverlay = null;
    public CameraOverlay cameraOverlay = null;
    public DataOverlay dataOverlay = null;
    public ROIOverlay roiOverlay = null;
    public DecoderEventListener decoderEventListener;

    public CortexDecoderLibrary cortexLibrary;

    /**
     * Zeroes all four offsets, so offsets passed to the other overload on an earlier call do not
     * carry over to this one.
     */
    public static DecoderFragment getInstance(Activity context) {
        Log.d(TAG, "getInstance");

        // The activity is stored on every call, so a reused instance opens in the current one.
        if (instance == null) {
            instance = new DecoderFragment();
            instance._fragmentname = "decoder";
        }
        instance._activity = context;

        instance.headerOffset = 0;
        instance.leftMargin = 0;
        instance.rightMargin = 0;
        instance.topOffset = 0;

        return instance;
    }

    /**
     * Offsets are in dp; onCreateView converts the top and header values to pixels.
     */
    public static DecoderFragment getInstance(Activity context,
                                              int topOffset,
                                              int headerOffset,
                                              int marginLeft,
                                              int marginRight) {
        Log.d(TAG, "getInstance");

        if (instance == null) {
            instance = new DecoderFragment();
            instance._fragmentname = "decoder";
        }
        instance._activity = context;

        instance.headerOffset = headerOffset;
        instance.leftMargin = marginLeft;
        instance.rightMargin = marginRight;
        instance.topOffset = topOffset;

        return instance;
    }

    /**
     * These layout values are read only when onCreateView builds the bounded layout, so changing
     * them after the view exists has no effect on it.
     */
    public int headerOffset = 0;
    public int leftMargin = 0;
    public int rightMargin = 0;
    public int topOffset = 0;
    public boolean torchOn = false;

    public boolean splitLayout = false;
    /**
     * Sent to the decoder only in the split-layout branch of bindOverlays; otherwise the decoder
     * gets a fixed level of 10.
     */
    public int toleranceLevel = 10;

    /**
     * Default app zoom factor
     */
    public float zoomFactor = 1.0f;
    /**
     * Filled with the display size in pixels by onCreateView, before bindOverlays reads it in the
     * split-layout branch.
     */
    public Point screenSize = new Point();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the bounded layout built next becomes its container.
        _rootview = (ViewGroup) inflater.inflate(R.layout.decoder_layout, null);

        // overlay parent layout used for size control of fragment view
        RelativeLayout _boundedLayout = new BoundedLayout(_activity,
                (int) Utils.dp2px(topOffset + headerOffset, _activity), leftMargin, rightMargin);

        // The constructor gets topOffset plus headerOffset in pixels, while the top padding uses
        // topOffset alone; for example, topOffset 20 and headerOffset 30 give 50dp and 20dp, each
        // converted by dp2px.
        _boundedLayout.setPadding(0, (int) Utils.dp2px(topOffset, _activity), 0, 0);
        _boundedLayout.addView(_rootview);

        // Added straight onto the activity's content at full width and height, over whatever views
        // the activity already shows.
        _activity.addContentView(_boundedLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        return _boundedLayout;
    }

    /**
     * Creates the decoder library and binds the overlays once the view is created
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Must be assigned before bindOverlays, which calls methods on cortexLibrary without a
        // null check.
        cortexLibrary = CortexDecoderLibrary.sharedObject(_activity, "");

        bindOverlays();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void close() {

        super.close();
    }

    @Override
    public void closeInstance() {
        // Lets the next getInstance call create a fresh fragment instead of reusing this one.
        instance = null;
    }

    public void enableHighlightBarcodes(boolean enable) {

        if (arOverlay != null) {
            arOverlay.setHighlightBarcodes(enable);
        }
    }

    public AROverlay getAROverlay() {
        return arOverlay;
    }

    public CameraOverlay getCameraOverlay() { return cameraOverlay; }

    public ControlOverlay getControlOverlay() {
        return controlOverlay;
    }

    public DataOverlay getDataOverlay() {
        return dataOverlay;
    }

    public ROIOverlay getROIOverlay() {return roiOverlay; }

    @Override
    public void updateView() {
    }

    public void setDecoderEventListener(DecoderEventListener listener) {
        decoderEventListener = listener;
    }

    /**
     * Passes the picklist mode to the control overlay
     */
    public void setPicklistMode(boolean show) {

         if (controlOverlay != null) {
                 controlOverlay.setPicklistMode(show);
         }
    }

    /**
     * Needs bindOverlays to have run, because controlOverlay is used here without a null check.
     */
    public void setAimStyle(ControlOverlay.AimStyle style, int red, int green, int blue) {
        controlOverlay.setAimStyle(style, red, green, blue);
    }

    /**
     * Takes effect only if set before bindOverlays runs from onViewCreated.
     */
    public void setSplitLayout(boolean showSplit) {
        splitLayout = showSplit;
    }

    public void setToleranceLevel(int level) {
        toleranceLevel = level;
    }

    /**
     * Uses fragment manager to bind overlay fragments generated from layout XML definitions
     * to property references
     */
    public final void bindOverlays() {

        // Each lookup needs a fragment registered under the tag "decoder" in the activity's
        // fragment manager, and the child id must exist in that fragment's layout.
        arOverlay = (AROverlay) _activity.getFragmentManager().
                findFragmentByTag("decoder").
                getChildFragmentManager().
                findFragmentById(R.id.ar_overlay);

        controlOverlay = (ControlOverlay) _activity.getFragmentManager().
                findFragmentByTag("decoder").
                getChildFragmentManager().
                findFragmentById(R.id.control_overlay);

        cameraOverlay = (CameraOverlay) _activity.getFragmentManager().
                findFragmentByTag("decoder").
                getChildFragmentManager().
                findFragmentById(R.id.preview_overlay);

        dataOverlay = (DataOverlay) _activity.getFragmentManager().
                findFragmentByTag("decoder").
                getChildFragmentManager().
                findFragmentById(R.id.data_overlay);

        roiOverlay = (ROIOverlay) _activity.getFragmentManager().
                findFragmentByTag("decoder").
                getChildFragmentManager().
                findFragmentById(R.id.roi_overlay);

        // The AR overlay draws relative to the camera overlay's root view, so both must be found
        // before this call.
        arOverlay.setCameraPreviewHolder((RelativeLayout)cameraOverlay.getRootView());

        // FOR CORTEX DECODER
        arOverlay.setCortexLibrary(cortexLibrary);

        // EVENT LISTENER
        controlOverlay.setEventListener(controlEventListener);

        if (cortexLibrary.isZoomSupported()) {
            // Zoom is handed to the slider in tenths. A max zoom of 3.5 is truncated to 3 before
            // scaling, so the range becomes 10 to 30, the start value 10 for zoomFactor 1.0, and
            // the step 5.
            controlOverlay.setZoomMinMax(10, ((int) (cortexLibrary.getMaxZoom()) * 10), (int) (zoomFactor * 10), 5);
        }

        // Applies the starting zoom even when the slider range was not set.
        cortexLibrary.setCameraZoom(true, zoomFactor);

        if (cortexLibrary.isFixedExposureModeSupported()) {

            cortexLibrary.getExposureCompensationRange();
            cortexLibrary.getExposureStep();
            cortexLibrary.getExposureValue();
        }

        cortexLibrary.setDecoderToleranceLevel(10);

        // In split layout the control buttons are hidden and the stored toleranceLevel replaces
        // the level of 10 set just above.
        if (splitLayout) {

            BoundedLayout boundedLayout = (BoundedLayout)_rootview.getParent();

            int fullscreenTopYOffset = screenSize.y;
            int halfTopOffset = (boundedLayout.getBoundedHeight() - boundedLayout.getPaddingTop()) / 2;
            int splitTopOffset = screenSize.y / 2;

            controlOverlay.enableButtons(false);
            cortexLibrary.setDecoderToleranceLevel(toleranceLevel);
        }
    }

    /**
     * Built when the fragment is constructed and handed to controlOverlay in bindOverlays, so
     * control events reach this fragment only after binding.
     */
    public ControlEventListener controlEventListener = new ControlEventListener() {
        @Override
        public void onCloseClick() {
            close();
        }

        @Override
        public void onScanClicked() {

            if (decoderEventListener != null) {
                decoderEventListener.onScanButtonClick();
            }
        }

        @Override
        public boolean onTorchClicked() {

            // The torch state lives only in this field, starting off, so each click flips it and
            // sends the new state to the decoder.
            torchOn = !torchOn;

            cortexLibrary.setTorch(torchOn);

            return false;
        }

        @Override
        public int onZoomClicked() {
            return 0;
        }

        @Override
        public int onZoomChanged(int value) {
            // Converts the slider's tenths back to a zoom factor, so a value of 25 sets 2.5x.
            cortexLibrary.setCameraZoom(true, (float)value / 10.0f);

            return value;
        }

        @Override
        public boolean onDotCodeClicked() {
            return false;
        }

        @Override
        public void onHistoryClicked() {
        }

        @Override
        public void onSettingsClicked() {
        }
    };
}
