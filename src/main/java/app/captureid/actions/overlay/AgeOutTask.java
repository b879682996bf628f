/*
 * Timer task that, each time it fires on the timer's thread, tells the finder view's event
 * listener, if one is set, that the view has aged out.
 */
package app.captureid.actions.overlay;

import app.captureid.captureidlibrary.overlays.BarcodeFinderView;

import java.util.TimerTask;

public class AgeOutTask extends TimerTask {
    public final BarcodeFinderView view;

    public AgeOutTask(BarcodeFinderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if(view.eventListener != null)
            view.eventListener.onAgeOut(view.self);
    }
}
