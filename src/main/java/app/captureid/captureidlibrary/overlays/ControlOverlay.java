/*
 * Builds the camera control layer. It has a top bar with caption, back and settings; a sliding
 * panel with zoom, exposure, flash and direct-zoom controls; a scan row; a light button; and a set
 * of aim markers. onCreateView finds each widget and wires its clicks to small listeners that
 * forward to the ControlEventListener given by setEventListener, and with none set those clicks do
 * nothing. enableButtons, setAimStyle, setZoomMinMax and setExposureMinMax act on widgets found
 * there, so they need onCreateView to have run first. setCaption stores its text, so it can be
 * called earlier.
 */
package app.captureid.captureidlibrary.overlays;

import app.captureid.actions.overlay.ZoomSeekBarListener;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.captureid.captureidlibrary.R;
import app.captureid.captureidlibrary.controls.AimView;
import app.captureid.captureidlibrary.listeners.ControlEventListener;

import java.io.Serializable;

public class ControlOverlay extends Overlay implements Serializable {

    /**
     * Each constant carries a number equal to its position. setAimStyle switches on the constant
     * itself, so a number changed through the enum's setter is seen only by getAimStyle, and the
     * change holds for every user of that constant.
     */
    public enum AimStyle {
        AIMSTYLE_NONE(0),
        AIMSTYLE_DOT(1),
        AIMSTYLE_CROSS(2),
        AIMSTYLE_EXTCROSS(3),
        AIMSTYLE_CORNERS(4),
        AIMSTYLE_RECTANGLE(5),
        AIMSTYLE_REACTANGLE_WO(6),
        AIMSTYLE_SQUARE(7),
        AIMSTYLE_BAR(8);

        public int value;

        private AimStyle(int value){
            this.value = value;
        }

        public int getAimStyle(){
            return value;
        }

        public void setAimStyle(int value){
            this.value = value;
        }
    }

    public LinearLayout cameraControls;
    public ImageView settingsButton;
    public TextView caption;
    public String captionText = "";
    public ImageView backButton;
    public LinearLayout zoomLayout;
    public LinearLayout exposureLayout;
    public LinearLayout scanLayout;

    public int zoomLevel = 10;
    public Animation slideInAnimation, slideOutAnimation;
    public ControlEventListener eventListener = null;
    public LinearLayout buttonsLayout;
    public ImageView flashButton;
    public ImageView zoomDirectButton;
    public LinearLayout aimLayout;
    public LinearLayout aimSquare;
    public LinearLayout aimLine;
    public LinearLayout aimRect;
    public LinearLayout aimDot;
    public LinearLayout aimExtCross;
    public LinearLayout aimCross;
    public LinearLayout aimCorners;
    public LinearLayout aimRectWo;
    public ImageView aimDotIcon;
    public ImageView aimExtCrossIcon;
    public ImageView aimRectWoIcon;
    public ImageView aimCrossIcon;
    public ImageView aimCornersIcon;
    public ImageView lightButton;
    public ImageView closeButton;

    /**
     * Each click listener here forwards to eventListener and is a no-op while it is null. The same
     * torchListener serves both the flash and the light button.
     */
    public OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (eventListener != null) {
                eventListener.onCloseClick();
            }
        }
    };


    public OnClickListener settingsListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (eventListener != null) {
                eventListener.onSettingsClicked();
            }
        }
    };


    public OnClickListener torchListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (eventListener != null) {
                eventListener.onTorchClicked();
            }
        }
    };


    /**
     * Asks eventListener for a zoom value and shows it on the sb_zoom seek bar, which clamps it to
     * 0..max. A seek bar listener set by setZoomMinMax is told of the change as well.
     */
    public OnClickListener zoomListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (eventListener != null) {
                int zoomValue = eventListener.onZoomClicked();
                SeekBar sb_zoom = (SeekBar) zoomLayout.findViewById(R.id.sb_zoom);
                sb_zoom.setProgress(zoomValue);
            }
        }
    };

    public OnClickListener scanListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (eventListener != null){
                eventListener.onScanClicked();
            }
        }
    };


    /**
     * GONE, unlike INVISIBLE, frees the space of the hidden controls. The top bar and decoder rows
     * are looked up on each call rather than kept in fields.
     */
    public void enableButtons (boolean enabled){
        cameraControls.setVisibility(enabled ? View.VISIBLE : View.GONE );
        settingsButton.setVisibility(enabled ? View.VISIBLE : View.GONE );
        backButton.setVisibility(enabled ? View.VISIBLE : View.GONE );
        _rootview.findViewById(R.id.ll_decoder_controls).setVisibility(enabled ? View.VISIBLE : View.GONE );
        _rootview.findViewById(R.id.ll_topbar).setVisibility(enabled ? View.VISIBLE : View.GONE );
    }


    /**
     * Hides all eight aim containers first, so at most one shows afterwards, and AIMSTYLE_NONE
     * leaves them all hidden. The colour is applied only to styles with an icon (dot, cross,
     * extended cross, corners, rectangle without); bar, rectangle and square ignore red, green and
     * blue. Each component is 0..255 with alpha fixed at 255, so (255, 0, 0) tints opaque red,
     * 0xFFFF0000.
     */
    public void setAimStyle(AimStyle aimStyle, int red, int green, int blue){
        aimLine.setVisibility(View.INVISIBLE);
        aimSquare.setVisibility(View.INVISIBLE);
        aimRect.setVisibility(View.INVISIBLE);
        aimDot.setVisibility(View.INVISIBLE);
        aimExtCross.setVisibility(View.INVISIBLE);
        aimCross.setVisibility(View.INVISIBLE);
        aimCorners.setVisibility(View.INVISIBLE);
        aimRectWo.setVisibility(View.INVISIBLE);

        switch (aimStyle){
            case AIMSTYLE_BAR:
                aimLine.setVisibility(View.VISIBLE);
                break;
            case AIMSTYLE_DOT:
                aimDotIcon.setColorFilter(Color.argb(255, red, green, blue));
                aimDot.setVisibility(View.VISIBLE);
                break;
            case AIMSTYLE_CROSS:
                aimCrossIcon.setColorFilter(Color.argb(255, red, green, blue));
                aimCross.setVisibility(View.VISIBLE);
                break;
            case AIMSTYLE_EXTCROSS:
                aimExtCrossIcon.setColorFilter(Color.argb(255, red, green, blue));
                aimExtCross.setVisibility(View.VISIBLE);
                break;
            case AIMSTYLE_CORNERS:
                aimCornersIcon.setColorFilter(Color.argb(255, red, green, blue));
                aimCorners.setVisibility(View.VISIBLE);
                break;
            case AIMSTYLE_RECTANGLE:
                aimRect.setVisibility(View.VISIBLE);
                break;
            case AIMSTYLE_REACTANGLE_WO:
                aimRectWoIcon.setColorFilter(Color.argb(255, red, green, blue));
                aimRectWo.setVisibility(View.VISIBLE);
                break;
            case AIMSTYLE_SQUARE:
                aimSquare.setVisibility(View.VISIBLE);
                break;
            case AIMSTYLE_NONE:
                break;
        }
    }


    @Override
    public void closeInstance (){
    }

    /**
     * Returning true tells Overlay's key listener the back press was consumed, so the hardware
     * back key acts like the back button.
     */
    @Override
    public boolean onBackPressed (){
        if (eventListener != null){
            eventListener.onCloseClick();
        }

        return true;
    }


    @Override
    public void updateView (){
    }


    /**
     * A call made before onCreateView has found scanLayout is dropped, because nothing keeps the
     * flag for later.
     */
    public void setPicklistMode(boolean on){
        if (scanLayout != null){
            scanLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        _activity = getActivity();
        // When _parent is set, inflate attaches the layout to it and returns _parent itself, so
        // _rootview is that group. When _parent is null, _rootview is the layout's own root.
        _rootview = (ViewGroup) inflater.inflate(R.layout.control_overlay, _parent);
        _rootview.setBackgroundColor(Color.TRANSPARENT);

        cameraControls = (LinearLayout) _rootview.findViewById(R.id.ll_camera_controls);
        slideInAnimation = AnimationUtils.loadAnimation(_activity.getApplicationContext(),
                R.anim.slide_in_ltr);
        slideOutAnimation = AnimationUtils.loadAnimation(_activity.getApplicationContext(),
                R.anim.slide_out_rtl);

        ((ImageView)_rootview.findViewById(R.id.iv_slider)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slider toggles the camera panel. INVISIBLE keeps the panel's space in the
                // layout, and the visibility is switched as soon as the animation starts, so the
                // next tap reads the new state.
                if (cameraControls.getVisibility() == View.VISIBLE){
                    cameraControls.startAnimation(slideOutAnimation);
                    cameraControls.setVisibility(View.INVISIBLE);
                }
                else{
                    cameraControls.startAnimation(slideInAnimation);
                    cameraControls.setVisibility(View.VISIBLE);
                }
            }
        });

        settingsButton = (ImageView) _rootview.findViewById(R.id.iv_settings);
        settingsButton.setOnClickListener(settingsListener);
        caption = (TextView) _rootview.findViewById(R.id.tv_caption);
        // Applies any caption that was set before the view existed.
        setCaption(captionText);

        backButton = (ImageView) _rootview.findViewById(R.id.iv_back);
        backButton.setOnClickListener(closeListener);

        // controls
        zoomLayout = (LinearLayout) cameraControls.findViewById(R.id.ll_zoom);
        exposureLayout = (LinearLayout) cameraControls.findViewById(R.id.ll_exposure);
        buttonsLayout =  (LinearLayout) cameraControls.findViewById(R.id.ll_buttons);

        zoomDirectButton = (ImageView) buttonsLayout.findViewById(R.id.iv_ctrl_zoom_direct);
        zoomDirectButton.setOnClickListener(zoomListener);

        flashButton = (ImageView) buttonsLayout.findViewById(R.id.iv_ctrl_flash);
        flashButton.setOnClickListener(torchListener);

        aimLayout =  (LinearLayout) _rootview.findViewById(R.id.ll_aim);
        AimView aimView = (AimView) aimLayout.findViewById(R.id.av_aim);

        // Aim containers and icons are looked up from the root. Each must exist in
        // control_overlay, or setAimStyle fails on the null field.
        aimSquare = (LinearLayout) _rootview.findViewById(R.id.ll_aim_square);
        aimLine = (LinearLayout) _rootview.findViewById(R.id.ll_aim_line);
        aimRect = (LinearLayout) _rootview.findViewById(R.id.ll_aim_rect);
        aimDot = (LinearLayout) _rootview.findViewById(R.id.ll_aim_dot);
        aimExtCross = (LinearLayout) _rootview.findViewById(R.id.ll_aim_extcross);
        aimCross = (LinearLayout) _rootview.findViewById(R.id.ll_aim_cross);
        aimCorners = (LinearLayout) _rootview.findViewById(R.id.ll_aim_corners);
        aimRectWo = (LinearLayout) _rootview.findViewById(R.id.ll_aim_rect_wo);

        aimDotIcon = ((ImageView) _rootview.findViewById(R.id.iv_aim_dot));
        aimExtCrossIcon = ((ImageView) _rootview.findViewById(R.id.iv_aim_extcross));
        aimRectWoIcon = ((ImageView) _rootview.findViewById(R.id.iv_aim_rect_wo));
        aimCrossIcon = ((ImageView) _rootview.findViewById(R.id.iv_aim_cross));
        aimCornersIcon = ((ImageView) _rootview.findViewById(R.id.iv_aim_corners));

        // setPicklistMode later shows or hides this row.
        scanLayout = (LinearLayout) _rootview.findViewById(R.id.ll_scan);
        scanLayout.setOnClickListener(scanListener);

        lightButton = (ImageView) _rootview.findViewById(R.id.iv_light);
        lightButton.setOnClickListener(torchListener);

        closeButton = (ImageView) _rootview.findViewById(R.id.iv_close);
        // The close button goes through the activity's back handling, unlike the back button,
        // which calls onCloseClick directly.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                _activity.onBackPressed();
            }
        });

        return _rootview;
    }


    /**
     * Stores the text even while the TextView is missing, so onCreateView can apply it. Once the
     * view exists, it also updates the shown caption.
     */
    public void setCaption(String caption){
        captionText = caption;

        if (this.caption != null){
            this.caption.setText(captionText);
        }
    }

    /**
     * The seek bar runs from 0 to max. min and stepSize go to the seek bar listener instead, and
     * each call replaces the previous listener.
     */
    public void setZoomMinMax(int min, int max, int zoomValue, int stepSize){
        SeekBar seekBar = (SeekBar) zoomLayout.findViewById(R.id.sb_zoom);
        seekBar.setMax(max);
        // Progress is set before the new listener is attached, so any previous listener, not the
        // new one, hears this change. setProgress clamps to 0..max, so min=2, max=40, zoomValue=50
        // shows 40.
        seekBar.setProgress(zoomValue);

        seekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this, stepSize, min));
        // The zoom row becomes visible only once a range has been set.
        zoomLayout.setVisibility(View.VISIBLE);
    }


    public final void resetExposure(){
    }


    public void setExposureMinMax(int min, int max, int incrementValue, int exposureValue){
        resetExposure();

        exposureLayout.setVisibility(View.VISIBLE);

    }


    /**
     * A null listener turns every forwarded click into a no-op.
     */
    public void setEventListener(ControlEventListener listener){
        eventListener = listener;
    }


}
