/*
 * Tears down the split camera preview: when a split view is recorded, it empties the preview's
 * container, detaches the split layout from its parent and clears the reference. Turning the torch
 * off and marking the split hidden happen in every case.
 */
package app.captureid.actions;

import android.view.ViewGroup;

import app.captureid.captureidlibrary.CameraScanner;

public class CameraReleaseTask implements Runnable {
    public final CameraScanner scanner;

    public CameraReleaseTask(CameraScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if (scanner.splitView != null) {
            ViewGroup rootview = (ViewGroup) scanner.splitLayout.getParent();
            ViewGroup oldview = (ViewGroup) scanner.decoder.getCameraPreview().getParent();
            oldview.removeAllViews();

            rootview.removeView(scanner.splitLayout);
            scanner.splitView = null;
        }


        scanner.decoder.setTorch(false);
        CameraScanner.setSplitShown(scanner, false);
    }
}
