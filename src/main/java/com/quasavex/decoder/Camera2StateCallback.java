/*
 * Drives a Camera2 capture session once it is configured. After two guards, it stores the session
 * and builds the preview request: defaults, controls, options and modes, then flash, zoom, white
 * balance, exposure and focus, reading settings from the library and stored preferences. Triggered
 * focus starts its own requests and returns early. Otherwise the focus mode is resolved from fixed
 * to auto and the preview starts with a repeating request plus one tracked capture. A configure
 * failure or CameraAccessException clears previewActive, and the access error also closes and
 * drops the session.
 */
package com.quasavex.decoder;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import com.quasavex.camera.Focus;
import com.quasavex.internal.Debug;

class Camera2StateCallback extends CameraCaptureSession.StateCallback {

    final CortexDecoderLibrary.Camera2 camera2;

    Camera2StateCallback(CortexDecoderLibrary.Camera2 camera2) {
        this.camera2 = camera2;
    }

    @Override
    public void onActive(CameraCaptureSession session) {
        Debug.debug("CDL.Camera2", "onActive(" + session + ")");
        super.onActive(session);
    }

    @Override
    public void onClosed(CameraCaptureSession session) {
        Debug.debug("CDL.Camera2", "onClosed(" + session + ")");
        super.onClosed(session);
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        Debug.error("CDL.Camera2", "onConfigureFailed(" + session + ")");
        // Only the active flag is cleared. The session is never stored, so captureSession keeps
        // its earlier value.
        camera2.library.previewActive = false;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        Debug.debug("CDL.Camera2", "onConfigured(CameraCaptureSession)");
        // The device may have been closed while the session was configuring. Returning here leaves
        // captureSession unset.
        if (camera2.cameraDevice == null) {
            Debug.debug("CDL.Camera2", "onConfigured(): exiting because mCameraDevice is null");
            return;
        }
        // Preview was stopped during configuration, so the session is ignored instead of started.
        if (!camera2.library.previewActive) {
            Debug.debug("CDL.Camera2", "onConfigured(): exiting because preview is stopped");
            return;
        }
        // Stored only after both guards pass, because the setup calls below and the catch block
        // use captureSession.
        camera2.captureSession = session;
        try {
            float fMinFocusDist = camera2.getMinimumFocusDistance();
            Debug.debug("CDL.Camera2", "LENS_INFO_MINIMUM_FOCUS_DISTANCE " + fMinFocusDist);

            // update preview request with all the required initial params
            camera2.setupRequestDefaults();
            camera2.setupRequestControls();
            camera2.setupRequestOptions();
            camera2.setupRequestModes();
            camera2.updatePreviewRequest(true);
            // Set flash state
            Focus focusMode = camera2.library.focusMode;
            if (camera2.library.torchEnabled) {
                camera2.previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            } else {
                camera2.previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            }
            camera2.setCameraZoom(camera2.library.cameraZoomLevel, camera2.library.cameraZoomRatio);

            camera2.setWhiteBalance(camera2.library.whiteBalanceMode, camera2.library.whiteBalanceValue);
            Debug.info("Camera Running", "Camera2");
            if (camera2.library.fixedExposureEnabled) {
                // The default is one third of (min + max), not the midpoint. For example, a range
                // [100000, 1000000] gives 366666.
                long exposureDefaultValue = (camera2.getFixedExposureTimeRange()[0] + camera2.getFixedExposureTimeRange()[1]) / 3;
                camera2.library.fixedExposureTime = camera2.library.preferences.getLong("custom_exposure_val",
                        exposureDefaultValue);
                // Clamps the stored or default value into the range. With the range [100000,
                // 1000000], a stored 50 becomes 100000 and a stored 5000000 becomes 1000000.
                if (camera2.library.fixedExposureTime <= camera2.getFixedExposureTimeRange()[0]) {
                    camera2.library.fixedExposureTime = camera2.getFixedExposureTimeRange()[0];
                } else if (camera2.library.fixedExposureTime >= camera2.getFixedExposureTimeRange()[1]) {
                    camera2.library.fixedExposureTime = camera2.getFixedExposureTimeRange()[1];
                }
                camera2.setFixedExposureTime();
            } else {
                // Defaults to 0 when no value was stored.
                camera2.library.exposureCompensation = camera2.library.preferences.getInt("custom_exposure_comp_val",
                        0);
                // Clamps into the device range. With [-12, 12], a stored 20 becomes 12 and -30
                // becomes -12.
                if (camera2.library.exposureCompensation <= camera2.getExposureCompensationRange()[0]) {
                    camera2.library.exposureCompensation = camera2.getExposureCompensationRange()[0];
                } else if (camera2.library.exposureCompensation >= camera2.getExposureCompensationRange()[1]) {
                    camera2.library.exposureCompensation = camera2.getExposureCompensationRange()[1];
                }
                camera2.setExposureCompensation();
            }
            // Set auto-focus state
            if (camera2.library.triggeredFocusEnabled) {

                // Triggered focus forces AUTO mode, ignoring focusMode entirely.
                camera2.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);

                // Runs synchronously on this thread before the requests are built.
                camera2.autoFocusRunnable.run();
                // Unlike the normal path, the repeating request here reports to captureCallback,
                // so every preview frame's results reach processCaptureResult.
                camera2.captureSession.setRepeatingRequest(camera2.previewRequestBuilder.build(), camera2.captureCallback, camera2.library.cameraHandler);
                camera2.captureSession.capture(camera2.previewRequestBuilder.build(), camera2.captureCallback, camera2.library.cameraHandler);
                // Returns early, skipping the fixed and auto focus branches and the shared preview
                // start below.
                return;

            } else if (focusMode == Focus.Focus_Fix) {
                if (camera2.isFixedFocusSupported()) {
                    camera2.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                    Debug.debug("CDL.Camera2", "CONTROL_AF_MODE = CONTROL_AF_MODE_OFF");
                    // Minimum focus distance is in diopters, where a larger value means nearer.
                    // Taking the min caps focus at the nearest focusable point: a requested 20
                    // diopters with a minimum of 10 gives 10.
                    float focusDistanceInDiopters = Math.min(camera2.distanceToDiopters(camera2.library.fixedFocusDistance), fMinFocusDist);//view distance converted to diopters
                    double inches = camera2.dioptersToInches(focusDistanceInDiopters);//diopters converted to inches
                    camera2.previewRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, focusDistanceInDiopters);
                    Debug.debug("CDL.Camera2", "LENS_FOCUS_DISTANCE = " + focusDistanceInDiopters + " diopters (" + inches + " inches)");
                } else {
                    // fall back to auto focus
                    focusMode = Focus.Focus_Auto;
                }
            }
            if (focusMode == Focus.Focus_Auto) {
                String id_continuous_picture = "CONTROL_AF_MODE = CONTROL_AF_MODE_CONTINUOUS_PICTURE";
                String id_continuous_video = "CONTROL_AF_MODE = CONTROL_AF_MODE_CONTINUOUS_VIDEO";
                // Continuous picture is preferred over continuous video. If neither is supported,
                // the AF mode stays as the setup calls left it.
                if (camera2.isAfModeSupported(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                    camera2.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    Debug.debug("CDL.Camera2", id_continuous_picture);
                } else if (camera2.isAfModeSupported(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                    camera2.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                    Debug.debug("CDL.Camera2", id_continuous_video);
                }
            }

            // Start displaying the camera preview.
            camera2.captureSession.setRepeatingRequest(camera2.previewRequestBuilder.build(), null, camera2.library.cameraHandler);
            // The repeating request above has no callback, so only this one capture reports to
            // captureCallback and processCaptureResult on this path.
            camera2.captureSession.capture(camera2.previewRequestBuilder.build(), camera2.captureCallback, camera2.library.cameraHandler);
        } catch (CameraAccessException ex) {
            Debug.error("CDL.Camera2", "Error in startCameraPreview:", ex);
            // The session is closed and dropped, so a later start has to configure a new one.
            camera2.captureSession.close();
            camera2.captureSession = null;
            camera2.library.previewActive = false;
        }
    }

    @Override
    public void onReady(CameraCaptureSession session) {
        Debug.debug("CDL.Camera2", "onReady(" + session + ")");
        super.onReady(session);
    }

}
