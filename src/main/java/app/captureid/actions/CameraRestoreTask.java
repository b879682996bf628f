/*
 * Puts the saved split view back in place of the split preview: it empties the preview's container
 * and the split layout's parent, moves the saved view into that parent and forgets it. It then
 * always turns the torch off and marks the split hidden.
 */
package app.captureid.actions;

import android.view.ViewGroup;

import app.captureid.captureidlibrary.CameraScanner;

public class CameraRestoreTask implements Runnable {
    public final CameraScanner scanner;

    public CameraRestoreTask(CameraScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {

        if (scanner.splitView != null) {
            ViewGroup rootview = (ViewGroup) scanner.splitLayout.getParent();
            ViewGroup oldview = (ViewGroup) scanner.decoder.getCameraPreview().getParent();
            oldview.removeAllViews();

            rootview.removeAllViews();
            // The split view is detached from its current parent first, since addView throws when
            // the view already has one.
            ViewGroup newview = ((ViewGroup) scanner.splitView.getParent());
            newview.removeView(scanner.splitView);
            rootview.addView(scanner.splitView);
            scanner.splitView = null;
        }

        scanner.decoder.setTorch(false);
        CameraScanner.setSplitShown(scanner, false);
    }
}
