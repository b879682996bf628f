/*
 * Runnable that decodes one Camera2 preview frame. It records the frame size, translates the
 * region-of-interest coordinates against the preview's parent view and preview dimensions, then
 * passes the holder's image buffer to doDecode. The steps run in that fixed order, so the decode
 * sees the size and region set just before it.
 */
package com.quasavex.decoder;

import android.view.View;

import com.quasavex.internal.Debug;

/*
This Runnable decodes the image from the preview frame. */

class Camera2DecodeTask implements Runnable{

    final CortexDecoderLibrary.Camera2 camera2;
    final int width, height;

    Camera2DecodeTask(CortexDecoderLibrary.Camera2 camera2, int width, int height){
        this.camera2 = camera2;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run(){
        Debug.verbose("CDL.Camera2", "tranROICoordinate image size:(" + width + " x " + height + ")");

        camera2.library.setImageSize(width,height);

        camera2.library.transRoiCoordinates((View) camera2.previewView.getParent(), camera2.previewWidth, camera2.previewHeight);
        // The frame width is passed twice: once as the width and once as the final argument.
        camera2.library.doDecode(camera2.imageBuffer, width, height, width);
    }
}
