package app.captureid.captureidlibrary.listeners;

import android.view.View;

/**
 * Receives the events of a barcode highlighter view.
 */
public interface BarcodeFinderEventListener {

    void onAgeOut(View view);

    void onMovedOut(View view);
}
