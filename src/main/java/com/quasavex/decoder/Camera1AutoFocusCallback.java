/*
 * Receives the legacy-camera autofocus completion on behalf of a Camera1 holder. It always clears
 * the in-progress flag, whether focus succeeded or not. When triggered focus is enabled, it passes
 * the holder's focus trigger and the configured delay to the library's checkErrorCode.
 */
package com.quasavex.decoder;

import android.hardware.Camera;

import com.quasavex.internal.Debug;

class Camera1AutoFocusCallback implements Camera.AutoFocusCallback {

    final CortexDecoderLibrary.Camera1 camera1;

    Camera1AutoFocusCallback(CortexDecoderLibrary.Camera1 camera1) {
        this.camera1 = camera1;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Cleared before anything else, regardless of success, so the flag reflects that no
        // autofocus is running.
        camera1.autoFocusInProgress = false;
        Debug.debug("CDL.Camera1", "onAutoFocus(success " + success + ")");
        if (camera1.library.triggeredFocusEnabled) {
            camera1.library.checkErrorCode(camera1.focusTrigger, camera1.library.focusTriggerDelay);
        }
    }
}
