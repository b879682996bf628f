package app.captureid.actions;

import android.view.View;

import app.captureid.captureidlibrary.CameraScanner;

/**
 * Each tap on the split layout's back button asks the scanner to close the split preview.
 */
public class CameraClickListener implements View.OnClickListener {

    public final CameraScanner scanner;

    public CameraClickListener(CameraScanner scanner) {
        this.scanner = scanner;
    }
    @Override
    public void onClick(View v) {
        CameraScanner.postCloseSplitPreview(scanner);
    }
}
