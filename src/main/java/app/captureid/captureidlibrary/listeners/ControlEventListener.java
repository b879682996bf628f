package app.captureid.captureidlibrary.listeners;

/**
 * Receives the clicks and changes of the control overlay.
 */
public interface ControlEventListener {

    void onCloseClick();

    void onScanClicked();

    boolean onTorchClicked();

    /**
     * @return the zoom value the seek bar takes over
     */
    int onZoomClicked();

    int onZoomChanged(int value);

    boolean onDotCodeClicked();

    void onHistoryClicked();

    void onSettingsClicked();
}
