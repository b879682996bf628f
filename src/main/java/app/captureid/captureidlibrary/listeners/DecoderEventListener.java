package app.captureid.captureidlibrary.listeners;

/**
 * Receives the decoder fragment's events.
 */
public interface DecoderEventListener {

    void onScanButtonClick();
}
