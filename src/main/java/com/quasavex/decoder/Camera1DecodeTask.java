/*
 * Runnable that decodes one legacy-camera preview frame. It records the frame size, translates the
 * region-of-interest coordinates against the preview's parent view and preview dimensions, then
 * passes the holder's image buffer to doDecode. The steps run in that fixed order, so the decode
 * sees the size and region set just before it.
 */
package com.quasavex.decoder;

import android.view.View;

import com.quasavex.internal.Debug;

/*
This Runnable decodes the image from the preview frame. */

class Camera1DecodeTask implements Runnable{

    final CortexDecoderLibrary.Camera1 camera1;
    final int width, height;

    Camera1DecodeTask(CortexDecoderLibrary.Camera1 camera1, int width, int height){
        this.camera1 = camera1;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run(){
        Debug.verbose("CDL.Camera1", "tranROICoordinate image size:(" + width + " x " + height + ")");

        camera1.library.setImageSize(width, height);

        camera1.library.transRoiCoordinates((View)camera1.previewView.getParent(), camera1.previewWidth, camera1.previewHeight);
        // The frame width is passed twice: once as the width and once as the final argument.
        camera1.library.doDecode(camera1.imageBuffer, width, height, width);
    }
}
