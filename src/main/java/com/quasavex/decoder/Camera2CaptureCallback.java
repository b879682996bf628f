/*
 * Listens to Camera2 capture events for a Camera2 holder. Every callback logs and defers to the
 * base class. Only completed and progressed results continue to the holder's processCaptureResult,
 * so the holder sees both partial and total metadata for a frame. Failures and aborted sequences
 * are logged only.
 */
package com.quasavex.decoder;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import com.quasavex.internal.Debug;

class Camera2CaptureCallback extends CameraCaptureSession.CaptureCallback {

    final CortexDecoderLibrary.Camera2 camera2;

    Camera2CaptureCallback(CortexDecoderLibrary.Camera2 camera2) {
        this.camera2 = camera2;
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        Debug.debug("CDL.Camera2", "onCaptureStarted");
        super.onCaptureStarted(session, request, timestamp, frameNumber);
    }

    @Override
    public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
        Debug.debug("CDL.Camera2", "onCaptureSequenceAborted");
        super.onCaptureSequenceAborted(session, sequenceId);
    }

    @Override
    public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
        Debug.debug("CDL.Camera2", "onCaptureSequenceCompleted");
        super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        Debug.debug("CDL.Camera2", "onCaptureCompleted");
        super.onCaptureCompleted(session, request, result);
        // Total result for a frame, forwarded after any partial results for that same frame.
        camera2.processCaptureResult(result);
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        Debug.debug("CDL.Camera2", "onCaptureProgressed");
        super.onCaptureProgressed(session, request, partialResult);
        // The framework may call this several times per frame before onCaptureCompleted. Each
        // partial result reaches processCaptureResult too, so that method can see one frame more
        // than once.
        camera2.processCaptureResult(partialResult);
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        Debug.debug("CDL.Camera2", "onCaptureFailed");
        // Failed captures are logged only and never reach processCaptureResult.
        super.onCaptureFailed(session, request, failure);
    }
}
