/*
 * Seek bar listener that snaps progress to multiples of a step and floors it at a minimum. It
 * writes the result back to the bar and reports only real changes to the overlay's listener.
 */
package app.captureid.actions.overlay;

import android.widget.SeekBar;

import app.captureid.captureidlibrary.overlays.ControlOverlay;

public class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final ControlOverlay overlay;
    public final int stepSize;
    public final int minProgress;


    public ZoomSeekBarListener(ControlOverlay overlay, int stepSize, int minProgress) {
        this.overlay = overlay;
        this.stepSize = stepSize;
        this.minProgress = minProgress;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // snap the progress to the step size, never below the minimum
        int newprogress = (progress/stepSize)*stepSize;
        // For step 10 and minimum 20, progress 37 becomes 30, and progress 15 becomes 10 and then
        // 20. stepSize must not be zero, since progress is divided by it.
        if(newprogress < minProgress){
            newprogress = minProgress;
        }
        seekBar.setProgress(newprogress);
        // Writing back may re-enter this callback. Whichever call first sees the new level stores
        // it and fires, so each level is reported once.
        if(newprogress != overlay.zoomLevel){
            overlay.zoomLevel = newprogress;
            if(overlay.eventListener != null){
                overlay.eventListener.onZoomChanged(newprogress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
