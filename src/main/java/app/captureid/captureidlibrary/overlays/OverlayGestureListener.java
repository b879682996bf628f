package app.captureid.captureidlibrary.overlays;

/**
 * Type of an overlay's specific gesture handler; nothing calls into it yet.
 */
public interface OverlayGestureListener {
}
