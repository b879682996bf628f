/*
 * Callback interface for overlay life cycle events: OverlayEvents names four events, each matched
 * by one method that receives the overlay.
 */
package app.captureid.captureidlibrary.overlays;

/**
 * Receives the events Overlay.notifyListeners sends.
 */
public interface OverlayListener {

    enum OverlayEvents {
        OVERLAY_OPENED,
        OVERLAY_CLOSED,
        OVERLAY_CLOSING,
        OVERLAY_REDRAW
    }

    void onOverlayOpened(Overlay overlay);

    void onOverlayClosed(Overlay overlay);

    void onOverlayClosing(Overlay overlay);

    void onOverlayRedraw(Overlay overlay);
}
