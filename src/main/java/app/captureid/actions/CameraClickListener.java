package app.captureid.actions;

import android.view.View;

import app.captureid.captureidlibrary.CameraScanner;

/**
 * Each tap asks the scanner to post a preview start.
 */
public class CameraClickListener implements View.OnClickListener {

    public final CameraScanner scanner;

    public CameraClickListener(CameraScanner scanner) {
        this.scanner = scanner;
    }
    @Override
    public void onClick(View v) {
        CameraScanner.postStartPreview(scanner);
    }
}
