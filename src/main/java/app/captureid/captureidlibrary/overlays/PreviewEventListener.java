package app.captureid.captureidlibrary.overlays;

/**
 * Type of the listener CameraOverlay.setPreviewListener takes; nothing calls into it yet.
 */
public interface PreviewEventListener {
}
