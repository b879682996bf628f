/*
 * Wraps the native barcode decoder and the device camera in one process-wide object built by
 * sharedObject; its constructor creates the native decoder handle, a decode thread, a camera
 * thread and a main-looper handler. startCameraPreview builds Camera2 when CameraManager lists a
 * camera and Camera1 otherwise. Each camera copies the luminance of a preview frame into its own
 * buffer and posts a decode task to the decode thread, and decodeInProgress keeps at most one
 * frame in flight. doDecode feeds that frame to the native decoder, and deliverResults posts the
 * texts, symbologies and corners to the callback on the main thread after beep and vibration.
 * Licence tasks also run on the decode thread, and the licence state lives in SharedPreferences.
 */
package com.quasavex.decoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Range;
import android.util.Rational;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quasavex.NativeLib;
import com.quasavex.camera.Focus;
import com.quasavex.internal.Debug;
import com.quasavex.licensing.LicenseCallback;
import com.quasavex.symbology.SymbologyType;
import com.quasavex.util.Size;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The decoder: one shared instance (sharedObject) that drives the camera (Camera2 where
 * CameraManager lists a camera, Camera1 otherwise), hands the preview frames to the native decoder
 * on its decode thread while decoding is started, and reports what it reads to its callback on the
 * main thread. It also keeps the licence state in its preferences.
 */
public class CortexDecoderLibrary {

    /**
     * Log tag used by the outer class; the nested camera classes log under their own tags.
     */
    public static final String TAG = "CDL";
    /**
     * Private SharedPreferences file; the code here reads LICENSED, EXPIRATION and
     * custom_exposure_comp_val from it.
     */
    public static final String PREFERENCES_NAME = "CortexDecoderLibrary";
    /**
     * These two strings are the entries getSupportedCameraTypes can return.
     */
    public static final String CAMERA_TYPE_CAMERA1 = "Camera1";
    public static final String CAMERA_TYPE_CAMERA2 = "Camera2";

    /**
     * The shared object; sharedObject creates it once.
     */
    public static CortexDecoderLibrary sInstance = null;

    /**
     * Created and loaded lazily by getNativeLibrary under the class lock, so the native library is
     * loaded once per process.
     */
    static NativeLib nativeLibrary = null;

    /**
     * Selects between two licence schemes; each one has its own handle...License method below,
     * which switches the matching native licence property on.
     */
    public enum LicenseProvider {
        CD_License_Standard,
        CD_License_Gemalto
    }

    public static LicenseProvider licenseProvider = LicenseProvider.CD_License_Standard;

    public Context context;
    /**
     * Handle returned by CRD_Create; every native call for this decoder passes it.
     */
    public int decoderHandle;
    public SharedPreferences preferences;
    /**
     * Opened once in the constructor. The handle...License methods put EXPIRATION into it and
     * leave the commit to their caller.
     */
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Receives decoded results on the main thread. When it is null, results are dropped after the
     * beep and vibration have played.
     */
    public CortexDecoderLibraryCallback callback;
    /**
     * When it is null, ActivationResultTask reports nothing.
     */
    public LicenseCallback licenseCallback;
    public String edkCustomerID = "";

    /**
     * decodeHandler runs frame decoding and the licence tasks one after another on its own thread.
     * cameraHandler receives the Camera2 device, session and image callbacks and the focus
     * triggers. mainHandler delivers results to the UI thread.
     */
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    public HandlerThread cameraThread;
    public Handler cameraHandler;
    public Handler mainHandler;

    // camera
    public SurfaceView cameraPreview;
    /**
     * At most one of camera1 and camera2 is non-null: selectCamera builds only one, and
     * releaseCamera clears both.
     */
    public Camera1 camera1;
    public Camera2 camera2;
    /**
     * Set before the camera opens, so a second startCameraPreview does nothing. Open errors and
     * releaseCamera clear it, and checkErrorCode re-arms focus only while it is true.
     */
    public boolean previewActive = false;
    /**
     * When on, Camera1 uses FOCUS_MODE_AUTO, and focus runs are started by focusTrigger or
     * autoFocusRunnable and re-armed focusTriggerDelay ms after each run ends.
     */
    public boolean triggeredFocusEnabled = false;
    public int focusTriggerDelay = 1000;
    /**
     * Focus_Fix makes Camera1.open choose FOCUS_MODE_FIXED, but only when triggered focus is off
     * and the camera lists that mode.
     */
    public Focus focusMode = Focus.Focus_Auto;
    /**
     * Distance in inches that a fixed focus is set to.
     */
    public float fixedFocusDistance = 0;
    /**
     * Kept even without a camera; Camera1.open applies it when the camera opens.
     */
    public boolean torchEnabled = false;
    /**
     * Index into getZoomRatios. Camera1.open reapplies it, capped at the camera's largest zoom
     * index; cameraZoomRatio holds the exact clamped ratio, which Camera2 crops to.
     */
    public int cameraZoomLevel = 0;
    public float cameraZoomRatio = 1.0f;
    public int whiteBalanceMode = CaptureRequest.CONTROL_AWB_MODE_AUTO;
    public int whiteBalanceValue = 0;
    public boolean fixedExposureEnabled = false;
    public long fixedExposureTime = 0;
    /**
     * Camera1.open overwrites it with the stored preference, clamped to the camera's range;
     * getExposureValue returns it.
     */
    public int exposureCompensation = 0;

    // decoding
    public volatile boolean decoding = false;
    /**
     * Set when a frame is posted to the decode thread and cleared in doDecode's finally block.
     * Frames that arrive in between are dropped, not queued, so the decoder never falls behind the
     * camera.
     */
    public volatile boolean decodeInProgress = false;
    /**
     * Direct buffer whose address goes to the native decoder. It is reused while the frame size
     * stays the same.
     */
    public ByteBuffer imageData;
    /**
     * Size of the frames being decoded, set by the camera when it opens; transRoiCoordinates
     * scales the region of interest into it.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Milliseconds the last native decode took, written by doDecode.
     */
    public int decodeTime = 0;
    /**
     * A value above 1 switches doDecode to the multi-decode native calls.
     */
    public int numberOfBarcodesToDecode = 1;
    public int toleranceLevel = 0;

    // region of interest, in the pixels of the preview frame
    public int roiLeft;
    public int roiTop;
    public int roiWidth;
    public int roiHeight;
    /**
     * Mirrors the P_ENSURE_ROI value last sent to the decoder.
     */
    public boolean roiDecodingEnabled = false;

    // feedback
    public boolean beepEnabled = false;
    /**
     * A ToneGenerator tone constant; changeBeepPlayerSound replaces it by field name.
     */
    public int beepTone = ToneGenerator.TONE_PROP_BEEP;
    /**
     * Created on the first beep and reused for later ones.
     */
    public ToneGenerator toneGenerator;
    public boolean vibrateEnabled = false;
    /**
     * Vibration length in ms for each delivered result.
     */
    public int vibrateDuration = 100;

    /**
     * The shared decoder; the context of the first call is the one it keeps. The second argument
     * is not used (callers pass "").
     */
    public static synchronized CortexDecoderLibrary sharedObject(Context context, String name) {
        // The class lock ensures concurrent first calls build only one instance. The first context
        // stays referenced by the static field for the life of the process, and contexts from
        // later calls are ignored.
        if (sInstance == null) {
            sInstance = new CortexDecoderLibrary(context);
        }
        return sInstance;
    }

    /**
     * The native decoder, loaded on the first call.
     */
    public static synchronized NativeLib getNativeLibrary() {
        // Loads the native library once; later calls return the same object.
        if (nativeLibrary == null) {
            nativeLibrary = new NativeLib();
            nativeLibrary.loadNativeDecoderLibrary();
        }
        return nativeLibrary;
    }

    /**
     * Each HandlerThread is started before its looper is read, because getLooper returns null for
     * a thread that has not started.
     */
    CortexDecoderLibrary(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Licence checking is switched on right after the native decoder is created, before any
        // other property is set.
        decoderHandle = getNativeLibrary().CRD_Create();
        getNativeLibrary().CRD_EnableLicenseChecking(decoderHandle);

        decodeThread = new HandlerThread("CDL.Decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        cameraThread = new HandlerThread("CDL.Camera");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        // Bound to the main looper, so results reach the callback on the UI thread whatever thread
        // produced them.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setCallback(CortexDecoderLibraryCallback callback) {
        this.callback = callback;
    }

    public void setLicenseCallback(LicenseCallback licenseCallback) {
        this.licenseCallback = licenseCallback;
    }

    public void runOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs after the current
        // main-thread work finishes.
        mainHandler.post(runnable);
    }

    public int setDecoderProperty(int property, int value) {
        // Returns the native call's status code unchanged.
        return getNativeLibrary().CRD_Set(decoderHandle, property, value);
    }

    // ===== Camera ======================================

    /**
     * One entry per camera API that has a camera: CAMERA_TYPE_CAMERA2 when CameraManager lists
     * one, CAMERA_TYPE_CAMERA1 when android.hardware.Camera counts one.
     */
    public String[] getSupportedCameraTypes() {
        // Both entries can be present; Camera2 comes first, which is the order selectCamera
        // prefers.
        List<String> types = new ArrayList<>();
        if (getCamera2Id() != null) {
            types.add(CAMERA_TYPE_CAMERA2);
        }
        if (Camera.getNumberOfCameras() > 0) {
            types.add(CAMERA_TYPE_CAMERA1);
        }
        return types.toArray(new String[0]);
    }

    /**
     * The id of the camera CameraManager lists, a back-facing one first; null when none.
     */
    String getCamera2Id() {
        // Returns the first back-facing id in list order, otherwise the first id, otherwise null.
        // Example: ["0" front, "1" back] gives "1"; ["0" front] gives "0"; an empty list gives
        // null.
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            for (String id : ids) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    return id;
                }
            }
            return ids.length > 0 ? ids[0] : null;
        } catch (CameraAccessException ex) {
            Debug.error(TAG, "Error listing cameras:", ex);
            return null;
        }
    }

    /**
     * Picks the camera API once a camera is there: Camera2 where CameraManager lists a camera,
     * Camera1 otherwise. The camera is not opened here.
     */
    void selectCamera() {
        // An existing camera object is kept until releaseCamera, so repeated queries such as
        // hasTorch or isZoomSupported do not build a second one.
        if (camera1 != null || camera2 != null) {
            return;
        }
        String id = getCamera2Id();
        // The object is only constructed here; Camera1 and Camera2 are not opened until
        // startCameraPreview.
        if (id != null) {
            camera2 = new Camera2(this, id);
        } else if (Camera.getNumberOfCameras() > 0) {
            camera1 = new Camera1(this);
        }
    }

    /**
     * The one preview view. The camera is released when it leaves the window.
     */
    public View getCameraPreview() {
        // Created once. Both camera constructors call this, so they draw into the same
        // SurfaceView.
        if (cameraPreview == null) {
            cameraPreview = new SurfaceView(context);
            cameraPreview.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // Leaving the window stops the preview and drops both camera objects, so the
                    // next startCameraPreview selects and opens a fresh camera.
                    releaseCamera();
                }
            });
            cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // A camera opened before its surface existed shows its preview from now on.
                    if (camera1 != null && camera1.camera != null) {
                        camera1.startPreview();
                    }
                    // Rebuilding the session adds the now-valid preview surface as an output; a
                    // session created before this point had only the image reader.
                    if (camera2 != null && camera2.cameraDevice != null) {
                        camera2.createCaptureSession();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
        }
        return cameraPreview;
    }

    /**
     * Opens the camera and starts its preview, unless it runs already.
     */
    public void startCameraPreview() {
        if (previewActive) {
            return;
        }
        // Creating the view first registers the surface callback that starts the preview once the
        // surface appears.
        getCameraPreview();
        selectCamera();
        // Set before opening because Camera2 opens asynchronously and its error callbacks clear it
        // again.
        previewActive = true;
        try {
            if (camera2 != null) {
                camera2.open();
            } else if (camera1 != null) {
                camera1.open();
            } else {
                Debug.error(TAG, "startCameraPreview: no camera");
                // With no camera object there is no preview, so the flag is cleared again and a
                // later call can retry.
                previewActive = false;
            }
        } catch (RuntimeException ex) {
            Debug.error(TAG, "Error in startCameraPreview:", ex);
            releaseCamera();
        }
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void releaseCamera() {
        // Clearing camera2 here also lets a late Camera2 onOpened see that the preview was
        // released and close the device.
        previewActive = false;
        if (camera1 != null) {
            camera1.close();
            camera1 = null;
        }
        if (camera2 != null) {
            camera2.close();
            camera2 = null;
        }
    }

    public boolean isZoomSupported() {
        // Building the camera object may be needed first. For Camera1, reading parameters before
        // the camera is open briefly opens it (see Camera1.getParameters).
        selectCamera();
        if (camera2 != null) {
            Float maxZoom = camera2.characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            // Camera2 counts as zoomable when its largest digital zoom is above 1.
            return maxZoom != null && maxZoom > 1.0f;
        }
        Camera.Parameters parameters = camera1 != null ? camera1.getParameters() : null;
        return parameters != null && parameters.isZoomSupported();
    }

    /**
     * The zoom ratios the camera takes, the smallest first: Camera1's zoom steps, or Camera2's
     * range (1 to its largest digital zoom). Only 1.0 without zoom.
     */
    public float[] getZoomRatios() {
        // Camera1 lists zoom ratios in hundredths, so [100, 110, 120] becomes [1.0, 1.1, 1.2].
        // Camera2 gives just two entries, such as {1.0, 4.0}, and any ratio between them is
        // reached by cropping.
        if (!isZoomSupported()) {
            return new float[]{1.0f};
        }
        if (camera2 != null) {
            return new float[]{1.0f, camera2.characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)};
        }
        List<Integer> ratios = camera1.getParameters().getZoomRatios();
        float[] zoomRatios = new float[ratios.size()];
        for (int i = 0; i < zoomRatios.length; i++) {
            zoomRatios[i] = ratios.get(i) / 100.0f;
        }
        return zoomRatios;
    }

    public float getMaxZoom() {
        float[] ratios = getZoomRatios();
        // The ratios are in ascending order, so the last one is the largest.
        return ratios[ratios.length - 1];
    }

    /**
     * Zooms to the ratio, clamped to the camera's range; 0 is the smallest ratio. An animated
     * zoom is smooth where Camera1 can do it.
     */
    public void setCameraZoom(boolean animated, float ratio) {
        // Clamps the ratio, then takes the highest level whose ratio does not exceed it. Example:
        // ratios {1.0, 1.1, 1.2, 1.5} and ratio 1.3 give level 2 while cameraZoomRatio stays 1.3.
        // With Camera2's {1.0, 4.0}, ratio 2.5 gives level 0 and is applied as a crop. Ratio 0
        // becomes 1.0.
        float[] ratios = getZoomRatios();
        if (ratio < ratios[0]) {
            ratio = ratios[0];
        } else if (ratio > ratios[ratios.length - 1]) {
            ratio = ratios[ratios.length - 1];
        }
        int level = 0;
        while (level + 1 < ratios.length && ratios[level + 1] <= ratio) {
            level++;
        }
        cameraZoomLevel = level;
        cameraZoomRatio = ratio;
        // A camera that is not open yet only stores the values; Camera1.open reapplies the level
        // later.
        if (camera1 != null && camera1.camera != null) {
            camera1.setCameraZoom(animated, level);
        }
        if (camera2 != null && camera2.captureSession != null) {
            camera2.setCameraZoom(level, ratio);
            // The crop region only takes effect once the repeating request is sent again.
            camera2.sendPreviewRequest();
        }
    }

    public boolean hasTorch() {
        selectCamera();
        if (camera2 != null) {
            Boolean flash = camera2.characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            // For Camera2, torch availability is the FLASH_INFO_AVAILABLE flag; for Camera1, it is
            // FLASH_MODE_TORCH among the supported flash modes.
            return flash != null && flash;
        }
        Camera.Parameters parameters = camera1 != null ? camera1.getParameters() : null;
        return parameters != null && parameters.getSupportedFlashModes() != null
                && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    /**
     * Switches the torch; a camera opened later takes the setting.
     */
    public void setTorch(boolean enable) {
        // Stored first, so Camera1.open picks the setting up if no camera is open yet.
        torchEnabled = enable;
        if (camera1 != null && camera1.camera != null && hasTorch()) {
            camera1.setTorch(enable);
        }
        if (camera2 != null && camera2.captureSession != null) {
            camera2.previewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                    enable ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            // The flash mode takes effect only once the repeating request is sent again.
            camera2.sendPreviewRequest();
        }
    }

    /**
     * Whether the exposure time can be fixed (Camera2 with an exposure time range).
     */
    public boolean isFixedExposureModeSupported() {
        selectCamera();
        // Camera1 never supports a fixed exposure time here.
        return camera2 != null && camera2.characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE) != null;
    }

    /**
     * Lowest and highest exposure compensation, in steps of getExposureStep().
     */
    public int[] getExposureCompensationRange() {
        // Returns {0, 0} when no camera is available, which allows no compensation at all.
        selectCamera();
        if (camera2 != null) {
            return camera2.getExposureCompensationRange();
        }
        Camera.Parameters parameters = camera1 != null ? camera1.getParameters() : null;
        if (parameters == null) {
            return new int[]{0, 0};
        }
        return new int[]{parameters.getMinExposureCompensation(), parameters.getMaxExposureCompensation()};
    }

    public float getExposureStep() {
        selectCamera();
        if (camera2 != null) {
            Rational step = camera2.characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
            // Example: a step of 1/3 gives 0.333 EV per unit; 0 means the camera does not tell.
            return step != null ? step.floatValue() : 0;
        }
        Camera.Parameters parameters = camera1 != null ? camera1.getParameters() : null;
        return parameters != null ? parameters.getExposureCompensationStep() : 0;
    }

    public int getExposureValue() {
        return exposureCompensation;
    }

    /**
     * Re-arms triggered focus once a focus run has ended: while the preview runs, the trigger runs
     * again after the delay (ms).
     */
    public void checkErrorCode(Runnable focusTrigger, int focusTriggerDelay) {
        // Removing the trigger first keeps at most one pending. Example: with a delay of 1000, the
        // next focus run starts 1 s after this call, and only while the preview runs with
        // triggered focus on.
        cameraHandler.removeCallbacks(focusTrigger);
        if (previewActive && triggeredFocusEnabled) {
            cameraHandler.postDelayed(focusTrigger, focusTriggerDelay);
        }
    }

    // ===== Decoding ======================================

    public void startDecoding() {
        // Only flips the flag; the camera keeps running, and frames are copied and decoded only
        // while it is true.
        decoding = true;
    }

    public void stopDecoding() {
        decoding = false;
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    /**
     * The size of the frames decoded.
     */
    public Size getSizeForROI() {
        return new Size(imageWidth, imageHeight);
    }

    /**
     * right and bottom become width and height: (100, 50, 300, 250) gives width 200 and height
     * 200. The coordinates are only stored; transRoiCoordinates sends them to the decoder, but the
     * enable flag is sent at once.
     */
    public void setRegionOfInterest(int left, int top, int right, int bottom, boolean enable) {
        roiLeft = left;
        roiTop = top;
        roiWidth = right - left;
        roiHeight = bottom - top;
        enableROIDecoding(enable);
    }

    /**
     * The four setters below only store one edge or size each; none of them reaches the decoder
     * until transRoiCoordinates runs.
     */
    public void regionOfInterestLeft(int left) {
        roiLeft = left;
    }

    public void regionOfInterestTop(int top) {
        roiTop = top;
    }

    public void regionOfInterestWidth(int width) {
        roiWidth = width;
    }

    public void regionOfInterestHeight(int height) {
        roiHeight = height;
    }

    /**
     * Same as enableROIDecoding.
     */
    public void ensureRegionOfInterest(boolean ensure) {
        enableROIDecoding(ensure);
    }

    /**
     * While on, only codes inside the region of interest are read.
     */
    public void enableROIDecoding(boolean enable) {
        roiDecodingEnabled = enable;
        setDecoderProperty(NativeLib.P_ENSURE_ROI, enable ? NativeLib.V_TRUE : NativeLib.V_FALSE);
    }

    /**
     * Hands the region of interest to the decoder in the pixels of the image decoded
     * (setImageSize). The region is set in the pixels of the preview frame (previewWidth x
     * previewHeight; CameraScanner centres it in a 1280x720 preview), scaled to the image and
     * clipped to it. No region set means the whole image.
     */
    public void transRoiCoordinates(View view, int previewWidth, int previewHeight) {
        // Example: image 640x480, preview 1280x720, region (320, 180) of size 640x360. scaleX is
        // 0.5 and scaleY 0.667, giving left 160, top 120, right 480 and bottom 360, so the decoder
        // gets the region 160, 120 with size 320x240.
        int left = 0, top = 0, right = imageWidth, bottom = imageHeight;
        if (roiWidth > 0 && roiHeight > 0 && previewWidth > 0 && previewHeight > 0) {
            float scaleX = (float) imageWidth / previewWidth;
            float scaleY = (float) imageHeight / previewHeight;
            left = Math.max(0, Math.round(roiLeft * scaleX));
            top = Math.max(0, Math.round(roiTop * scaleY));
            right = Math.min(imageWidth, Math.round((roiLeft + roiWidth) * scaleX));
            bottom = Math.min(imageHeight, Math.round((roiTop + roiHeight) * scaleY));
        }
        Debug.verbose(TAG, "transRoiCoordinates: (" + left + ", " + top + ") - (" + right + ", " + bottom + ")");
        setDecoderProperty(NativeLib.P_BC_ROI_LEFT, left);
        setDecoderProperty(NativeLib.P_BC_ROI_TOP, top);
        // max(0, ...) keeps the size from going negative when clipping moves a region that lies
        // outside the image past its own start.
        setDecoderProperty(NativeLib.P_BC_ROI_WIDTH, Math.max(0, right - left));
        setDecoderProperty(NativeLib.P_BC_ROI_HEIGHT, Math.max(0, bottom - top));
    }

    public void setDecoderToleranceLevel(int level) {
        toleranceLevel = level;
        // Sent to the decoder as a percentage property.
        setDecoderProperty(NativeLib.P_TARGET_TOLERANCE_PERCENT, level);
    }

    public void lowContrastDecodingEnabled(boolean enable) {
        setDecoderProperty(NativeLib.P_LOW_CONTRAST, enable ? NativeLib.V_TRUE : NativeLib.V_FALSE);
    }

    /**
     * Most codes read in one frame; above 1 they arrive through receivedMultipleDecodedData.
     */
    public void setNumberOfBarcodesToDecode(int number) {
        // Multi mode is set up only for counts above 1. Setting 1 again just sends doDecode back
        // to single decoding.
        numberOfBarcodesToDecode = number;
        if (number > 1) {
            NativeLib.CRD_InitMulti(decoderHandle, number);
        }
    }

    /**
     * Time of the last decode in ms (an Integer), as item 0.
     */
    public List<Integer> getDecodeTime() {
        // Wraps the single value in a mutable list.
        return new ArrayList<>(Collections.singletonList(decodeTime));
    }

    /**
     * All symbologies while the licence is activated, none otherwise.
     */
    public List<SymbologyType> getLicensedSymbologies() {
        if (!isLicenseActivated()) {
            return new ArrayList<>();
        }
        // Every enum value is listed, SymbologyType_Undefined included.
        return new ArrayList<>(Arrays.asList(SymbologyType.values()));
    }

    /**
     * Decodes one frame while decoding is started: the luminance plane comes first in data, one
     * byte a pixel, stride bytes a row. What is read reaches the callback on the main thread.
     */
    public void doDecode(byte[] data, int width, int height, int stride) {
        try {
            // Returning here still runs the finally block; without it, decodeInProgress would stay
            // set and no later frame would be posted.
            if (!decoding) {
                return;
            }
            NativeLib nativeLib = getNativeLibrary();
            // Only the luminance plane is copied. Example: a 640x480 NV21 frame is 460800 bytes
            // with stride 640, so the copy takes 307200 bytes. The min keeps a short buffer from
            // overrunning.
            int size = Math.min(data.length, stride * height);
            // A direct buffer is needed because the decoder is given its address; it is
            // reallocated only when the size changes.
            if (imageData == null || imageData.capacity() != size) {
                imageData = ByteBuffer.allocateDirect(size);
            }
            imageData.clear();
            imageData.put(data, 0, size);
            // The buffer is rewound after the put, so the native side sees the frame from position
            // 0.
            imageData.rewind();
            nativeLib.CRD_Set(decoderHandle, NativeLib.P_IMAGE_ADDRESS, imageData);
            nativeLib.CRD_Set(decoderHandle, NativeLib.P_IMAGE_WIDTH, width);
            nativeLib.CRD_Set(decoderHandle, NativeLib.P_IMAGE_HEIGHT, height);
            nativeLib.CRD_Set(decoderHandle, NativeLib.P_IMAGE_BUF_WIDTH, stride);

            boolean multi = numberOfBarcodesToDecode > 1;
            // count is the number of results: DecodeMulti in multi mode, a single decode
            // otherwise.
            int count = multi ? NativeLib.CRD_DecodeMulti(decoderHandle, 0) : nativeLib.CRD_Decode(decoderHandle);
            decodeTime = nativeLib.CRD_Get(decoderHandle, NativeLib.P_RESULT_DECODE_TIME, 0);
            List<String> texts = new ArrayList<>();
            List<SymbologyType> types = new ArrayList<>();
            List<int[]> corners = new ArrayList<>();
            // After a multi decode each result is made the current one in turn.
            for (int i = 0; i < count && (!multi || NativeLib.CRD_GetMulti(decoderHandle, i) == NativeLib.V_TRUE); i++) {
                texts.add(getResultString());
                types.add(getResultType());
                corners.add(getResultCorners());
            }
            // A frame with no result delivers nothing and gives no beep or vibration.
            if (!texts.isEmpty()) {
                deliverResults(multi, texts.toArray(new String[0]), types.toArray(new SymbologyType[0]), corners);
            }
        } finally {
            decodeInProgress = false;
        }
    }

    String getResultString() {
        // P_RESULT_LENGTH limits how many returned bytes count. Example: length 5 with a 64-byte
        // array decodes only the first 5 bytes as UTF-8; the min keeps a length larger than the
        // array in range.
        int length = getNativeLibrary().CRD_Get(decoderHandle, NativeLib.P_RESULT_LENGTH, 0);
        byte[] bytes = getNativeLibrary().CRD_Get2(decoderHandle, NativeLib.P_RESULT_STRING, 0);
        return new String(bytes, 0, Math.min(length, bytes.length), StandardCharsets.UTF_8);
    }

    int[] getResultCorners() {
        // Eight values, read by index 0 to 7 from P_RESULT_CORNERS.
        int[] corners = new int[8];
        for (int i = 0; i < corners.length; i++) {
            corners[i] = getNativeLibrary().CRD_Get(decoderHandle, NativeLib.P_RESULT_CORNERS, i);
        }
        return corners;
    }

    SymbologyType getResultType() {
        int type = getNativeLibrary().CRD_Get(decoderHandle, NativeLib.P_RESULT_SYMBOL_TYPE, 0);
        int typeEx = getNativeLibrary().CRD_Get(decoderHandle, NativeLib.P_RESULT_SYMBOL_TYPE_EX, 0);
        // A non-zero standard type wins; otherwise the extended mask is looked up in its own
        // table.
        if (type != 0) {
            return toSymbologyType(type, STANDARD_SYMBOLS, STANDARD_TYPES);
        }
        return toSymbologyType(typeEx, EXTENDED_SYMBOLS, EXTENDED_TYPES);
    }

    // Bits share values across the two masks (NativeLib), so each mask has its own table.
    static final int[] STANDARD_SYMBOLS = {NativeLib.V_SYMB_DM, NativeLib.V_SYMB_QR, NativeLib.V_SYMB_AZ,
            NativeLib.V_SYMB_MC, NativeLib.V_SYMB_PDF, NativeLib.V_SYMB_MPDF, NativeLib.V_SYMB_CCA,
            NativeLib.V_SYMB_CCB, NativeLib.V_SYMB_CCC, NativeLib.V_SYMB_C39, NativeLib.V_SYMB_I25,
            NativeLib.V_SYMB_CBAR, NativeLib.V_SYMB_C128, NativeLib.V_SYMB_C93, NativeLib.V_SYMB_UPCA,
            NativeLib.V_SYMB_UPCE, NativeLib.V_SYMB_EAN13, NativeLib.V_SYMB_EAN8, NativeLib.V_SYMB_DB_14,
            NativeLib.V_SYMB_DB_14_STA, NativeLib.V_SYMB_DB_LIM, NativeLib.V_SYMB_DB_EXP,
            NativeLib.V_SYMB_DB_EXP_STA, NativeLib.V_SYMB_HX, NativeLib.V_SYMB_MQR, NativeLib.V_SYMB_QR_MODEL1,
            NativeLib.V_SYMB_GM, NativeLib.V_SYMB_DC, NativeLib.V_SYMB_CUSTOM_02, NativeLib.V_SYMB_CUSTOM_NC};
    /**
     * STANDARD_SYMBOLS and STANDARD_TYPES are parallel arrays, matched by index. Both have 30
     * entries, so an entry added to one needs its partner at the same index in the other.
     */
    static final SymbologyType[] STANDARD_TYPES = {SymbologyType.SymbologyType_DataMatrix,
            SymbologyType.SymbologyType_QR, SymbologyType.SymbologyType_Aztec, SymbologyType.SymbologyType_MC,
            SymbologyType.SymbologyType_PDF417, SymbologyType.SymbologyType_MPDF, SymbologyType.SymbologyType_CCA,
            SymbologyType.SymbologyType_CCB, SymbologyType.SymbologyType_CCC, SymbologyType.SymbologyType_Code39,
            SymbologyType.SymbologyType_Interleaved2of5, SymbologyType.SymbologyType_Codabar,
            SymbologyType.SymbologyType_Code128, SymbologyType.SymbologyType_Code93, SymbologyType.SymbologyType_UPCA,
            SymbologyType.SymbologyType_UPCE, SymbologyType.SymbologyType_EAN13, SymbologyType.SymbologyType_EAN8,
            SymbologyType.SymbologyType_DB14, SymbologyType.SymbologyType_DataBarStacked,
            SymbologyType.SymbologyType_DataBarLimited, SymbologyType.SymbologyType_DataBarExpanded,
            SymbologyType.SymbologyType_DataBarExpandedStacked, SymbologyType.SymbologyType_HanXin,
            SymbologyType.SymbologyType_QRMicro, SymbologyType.SymbologyType_QRModel1,
            SymbologyType.SymbologyType_GridMatrix, SymbologyType.SymbologyType_DC,
            SymbologyType.SymbologyType_Custom02, SymbologyType.SymbologyType_CustomNC};
    /**
     * EXTENDED_SYMBOLS and EXTENDED_TYPES form a second parallel pair of 26 entries each, matched
     * by index like the standard pair.
     */
    static final int[] EXTENDED_SYMBOLS = {NativeLib.V_SYMB_C11, NativeLib.V_SYMB_C32, NativeLib.V_SYMB_PLE,
            NativeLib.V_SYMB_MSI_PLE, NativeLib.V_SYMB_TLP, NativeLib.V_SYMB_TRI, NativeLib.V_SYMB_PHA,
            NativeLib.V_SYMB_M25, NativeLib.V_SYMB_S25, NativeLib.V_SYMB_C49, NativeLib.V_SYMB_C16K,
            NativeLib.V_SYMB_CBLK, NativeLib.V_SYMB_POSTNET, NativeLib.V_SYMB_PLANET, NativeLib.V_SYMB_INTEL_MAIL,
            NativeLib.V_SYMB_AUSTRA_POST, NativeLib.V_SYMB_DUTCH_POST, NativeLib.V_SYMB_JAPAN_POST,
            NativeLib.V_SYMB_ROYAL_MAIL, NativeLib.V_SYMB_UPU, NativeLib.V_SYMB_KOREA_POST, NativeLib.V_SYMB_HK25,
            NativeLib.V_SYMB_NEC25, NativeLib.V_SYMB_IATA25, NativeLib.V_SYMB_CANADA_POST, NativeLib.V_SYMB_BC412};
    static final SymbologyType[] EXTENDED_TYPES = {SymbologyType.SymbologyType_Code11,
            SymbologyType.SymbologyType_Code32, SymbologyType.SymbologyType_Plessy,
            SymbologyType.SymbologyType_MSIPlessy, SymbologyType.SymbologyType_Telepen,
            SymbologyType.SymbologyType_Trioptic, SymbologyType.SymbologyType_Pharmacode,
            SymbologyType.SymbologyType_Matrix2of5, SymbologyType.SymbologyType_Straight2of5,
            SymbologyType.SymbologyType_Code49, SymbologyType.SymbologyType_Codr16k,
            SymbologyType.SymbologyType_CodablockF, SymbologyType.SymbologyType_USPSPostnet,
            SymbologyType.SymbologyType_USPSPlanet, SymbologyType.SymbologyType_USPSIntelligentMail,
            SymbologyType.SymbologyType_AustraliaPost, SymbologyType.SymbologyType_DutchPost,
            SymbologyType.SymbologyType_JapanMail, SymbologyType.SymbologyType_RoyalMail,
            SymbologyType.SymbologyType_UPU, SymbologyType.SymbologyType_KoreaPost,
            SymbologyType.SymbologyType_HongKong2of5, SymbologyType.SymbologyType_NEC2of5,
            SymbologyType.SymbologyType_IATA2of5, SymbologyType.SymbologyType_CanadaPost,
            SymbologyType.SymbologyType_BC412};

    /**
     * Matches by exact equality, so a value that is 0, unknown or has several bits set yields
     * SymbologyType_Undefined.
     */
    static SymbologyType toSymbologyType(int bit, int[] symbols, SymbologyType[] types) {
        for (int i = 0; i < symbols.length; i++) {
            if (symbols[i] == bit) {
                return types[i];
            }
        }
        return SymbologyType.SymbologyType_Undefined;
    }

    /**
     * Hands what a frame gave to the callback on the main thread: one code as receivedDecodedData
     * and receiveBarcodeCorners, several as receivedMultipleDecodedData and
     * receiveMultipleBarcodeCorners. Nothing is delivered once decoding has been stopped.
     */
    void deliverResults(final boolean multi, final String[] texts, final SymbologyType[] types, final List<int[]> corners) {
        // Runs on the main thread; the decode thread goes straight back to taking frames.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked again here because stopDecoding may have run after the frame was
                // decoded.
                if (!decoding) {
                    return;
                }
                // Feedback plays even when no callback is set.
                playFeedback();
                if (callback == null) {
                    return;
                }
                if (multi) {
                    callback.receivedMultipleDecodedData(texts, types);
                    callback.receiveMultipleBarcodeCorners(corners);
                } else {
                    // In single mode only the first text, type and corner set are passed on.
                    callback.receivedDecodedData(texts[0], types[0]);
                    callback.receiveBarcodeCorners(corners.get(0));
                }
            }
        });
    }

    // ===== Feedback ======================================

    public void enableBeepPlayer(boolean enable) {
        beepEnabled = enable;
    }

    /**
     * Beeps with the ToneGenerator tone of that name from now on, e.g. "TONE_PROP_ACK"; an
     * unknown name keeps the current tone.
     */
    public void changeBeepPlayerSound(String name) {
        // Reads a public static TONE_ field of ToneGenerator by reflection. The prefix check
        // limits the lookup to tone constants, and a null name is routed to the same
        // NoSuchFieldException path.
        try {
            if (name == null || !name.startsWith("TONE_")) {
                throw new NoSuchFieldException(name);
            }
            beepTone = ToneGenerator.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException ex) {
            Debug.error(TAG, "changeBeepPlayerSound: no sound " + name);
        }
    }

    public void enableVibrateOnScan(boolean enable) {
        vibrateEnabled = enable;
    }

    void playFeedback() {
        if (beepEnabled) {
            try {
                if (toneGenerator == null) {
                    // Created lazily at full volume on the notification stream. If construction
                    // fails, the field stays null and the next beep tries again.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                }
                // Each beep lasts 150 ms.
                toneGenerator.startTone(beepTone, 150);
            } catch (RuntimeException ex) {
                Debug.error(TAG, "Error playing beep:", ex);
            }
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Without a vibrator service, only the vibration is skipped.
                vibrator.vibrate(vibrateDuration);
            }
        }
    }

    // ===== Licence ======================================

    public void setEDKCustomerID(String customerID) {
        edkCustomerID = customerID;
    }

    /**
     * Activates the licence off the main thread; the result reaches the licence callback.
     */
    public void activateLicense(String activationCode) {
        // Posted to the decode thread, so it waits behind a frame being decoded and runs in turn
        // with the other licence tasks.
        decodeHandler.post(new LicenseActivationTask(this, activationCode));
    }

    public boolean isLicenseActivated() {
        // Reads the LICENSED flag; false when it was never stored.
        return preferences.getBoolean("LICENSED", false);
    }

    /**
     * Whether the activated licence has passed its expiry (seconds since the epoch, as the
     * decoder reported it on activation; 0 is none).
     */
    public boolean isLicenseExpired() {
        // Compares whole seconds. Example: with 1000 stored, 1,000,999 ms reads as 1000 s and is
        // not expired, while 1,001,000 ms reads as 1001 s and is.
        long expiration = preferences.getLong("EXPIRATION", 0);
        return expiration != 0 && System.currentTimeMillis() / 1000 > expiration;
    }

    /**
     * Loads a licence file's content off the main thread; the result reaches the licence callback.
     */
    public void loadLicenseFile(String licenseContent) {
        decodeHandler.post(new LicenseFileLoadTask(this, licenseContent));
    }

    /**
     * Asks the decoder for its licence info off the main thread; it reaches
     * LicenseCallback.onDeviceIDResult.
     */
    public void getLicenseInfo() {
        decodeHandler.post(new LicenseInfoTask(this));
    }

    /**
     * After a standard licence is accepted: switches the decoder's licence on and keeps its expiry
     * in preferencesEditor (the caller commits).
     */
    public void handleStandardLicense() {
        setDecoderProperty(NativeLib.P_EMS_ENABLE_LICENSE, NativeLib.V_TRUE);
        // The expiry is read from the decoder after the licence switch is set, and stays
        // uncommitted until the caller commits the editor.
        preferencesEditor.putLong("EXPIRATION", getNativeLibrary().CRD_Get(decoderHandle, NativeLib.P_TIME_EXPIRATION, 0));
    }

    /**
     * After a Gemalto licence is accepted: as handleStandardLicense, through the Gemalto switch.
     */
    public void handleGemaltoLicense() {
        setDecoderProperty(NativeLib.P_EMS_ENABLE_GEMALTO, NativeLib.V_TRUE);
        // Same sequence as handleStandardLicense, using the second licence property.
        preferencesEditor.putLong("EXPIRATION", getNativeLibrary().CRD_Get(decoderHandle, NativeLib.P_TIME_EXPIRATION, 0));
    }

    /**
     * The preview size closest to 1280x720.
     */
    static int closestSize(int[] widths, int[] heights) {
        // Picks the size with the least |w-1280| + |h-720|; ties keep the earlier size. Example:
        // 1920x1080 scores 1000, 1280x960 scores 240 and 640x480 scores 880, so 1280x960 (index 1)
        // wins. Empty arrays return 0.
        int best = 0;
        for (int i = 1; i < widths.length; i++) {
            if (Math.abs(widths[i] - 1280) + Math.abs(heights[i] - 720)
                    < Math.abs(widths[best] - 1280) + Math.abs(heights[best] - 720)) {
                best = i;
            }
        }
        return best;
    }

    // ===== Camera1 ======================================

    /**
     * The camera through android.hardware.Camera: NV21 preview frames go to Camera1DecodeTask on
     * the decode thread while decoding is started.
     */
    public static class Camera1 implements Camera.PreviewCallback {

        public final CortexDecoderLibrary library;
        public final int cameraId;
        public Camera camera;
        public Camera.Parameters parameters;
        public View previewView;
        public int previewWidth;
        public int previewHeight;
        /**
         * Holds the copy of the current NV21 frame for the decode task. It grows if a frame is
         * larger and is never shrunk.
         */
        public byte[] imageBuffer;
        /**
         * Keeps a second autoFocus from starting while one runs; set before the call and cleared
         * here if the call throws.
         */
        public boolean autoFocusInProgress = false;

        /**
         * Starts one auto focus run (triggered focus).
         */
        public final Runnable focusTrigger = new Runnable() {
            @Override
            public void run() {
                // Does nothing once the camera is closed or while a focus run is still going.
                if (camera == null || autoFocusInProgress) {
                    return;
                }
                autoFocusInProgress = true;
                try {
                    camera.autoFocus(new Camera1AutoFocusCallback(Camera1.this));
                } catch (RuntimeException ex) {
                    autoFocusInProgress = false;
                    Debug.error("CDL.Camera1", "Error in autoFocus:", ex);
                }
            }
        };

        Camera1(CortexDecoderLibrary library) {
            this.library = library;
            this.previewView = library.getCameraPreview();
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Walks from the last camera down, so the lowest-indexed back camera wins. Example: 0
            // front, 1 back, 2 back gives 1; with no back camera, id 0 is used.
            for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                }
            }
            cameraId = id;
        }

        /**
         * The camera's parameters; before it is opened, read once from a short open.
         */
        public Camera.Parameters getParameters() {
            // An open camera returns its current parameters.
            if (camera != null) {
                return camera.getParameters();
            }
            // Before opening, the parameters are read once by a short open and cached. If that
            // open fails, null is returned and the next call tries again.
            if (parameters == null) {
                try {
                    Camera probe = Camera.open(cameraId);
                    parameters = probe.getParameters();
                    probe.release();
                } catch (RuntimeException ex) {
                    Debug.error("CDL.Camera1", "Error reading camera parameters:", ex);
                }
            }
            return parameters;
        }

        void open() {
            camera = Camera.open(cameraId);
            Camera.Parameters p = camera.getParameters();
            List<Camera.Size> sizes = p.getSupportedPreviewSizes();
            int[] widths = new int[sizes.size()];
            int[] heights = new int[sizes.size()];
            for (int i = 0; i < widths.length; i++) {
                widths[i] = sizes.get(i).width;
                heights[i] = sizes.get(i).height;
            }
            // The preview size closest to 1280x720; the NV21 format matches what doDecode expects,
            // with luminance first.
            int size = closestSize(widths, heights);
            p.setPreviewSize(widths[size], heights[size]);
            p.setPreviewFormat(ImageFormat.NV21);

            // Focus is chosen in order: auto for triggered focus, then fixed for Focus_Fix, then
            // continuous picture, then continuous video; otherwise the camera default stays.
            List<String> focusModes = p.getSupportedFocusModes();
            if (library.triggeredFocusEnabled && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (library.focusMode == Focus.Focus_Fix && focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            if (p.getSupportedFlashModes() != null && p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                p.setFlashMode(library.torchEnabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            }
            if (p.isZoomSupported()) {
                // The stored level is capped at this camera's largest zoom index.
                p.setZoom(Math.min(library.cameraZoomLevel, p.getMaxZoom()));
            }
            // The stored compensation, clamped to the camera's range, as Camera2StateCallback does.
            library.exposureCompensation = Math.max(p.getMinExposureCompensation(), Math.min(p.getMaxExposureCompensation(),
                    library.preferences.getInt("custom_exposure_comp_val", 0)));
            p.setExposureCompensation(library.exposureCompensation);
            // All settings are applied in one setParameters call.
            camera.setParameters(p);

            previewWidth = widths[size];
            previewHeight = heights[size];
            // An NV21 frame is w*h*3/2 bytes; 1280x720 gives 1,382,400.
            imageBuffer = new byte[previewWidth * previewHeight * 3 / 2];
            // Set before the preview starts, so the first frames and the region of interest use
            // this size.
            library.setImageSize(previewWidth, previewHeight);
            camera.setPreviewCallback(this);
            startPreview();
            Debug.info("Camera Running", "Camera1");
            if (library.triggeredFocusEnabled) {
                // The first focus run starts on the camera thread; later runs are re-armed through
                // checkErrorCode.
                library.cameraHandler.post(focusTrigger);
            }
        }

        void startPreview() {
            try {
                // If the surface does not exist yet, the preview is not visible; surfaceCreated
                // calls startPreview again.
                camera.setPreviewDisplay(((SurfaceView) previewView).getHolder());
            } catch (IOException ex) {
                Debug.error("CDL.Camera1", "Error in setPreviewDisplay:", ex);
            }
            camera.startPreview();
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // One frame at a time: frames that come while one is decoded are dropped.
            if (!library.decoding || library.decodeInProgress) {
                return;
            }
            // The buffer grows but never shrinks.
            if (imageBuffer == null || imageBuffer.length < data.length) {
                imageBuffer = new byte[data.length];
            }
            System.arraycopy(data, 0, imageBuffer, 0, data.length);
            // Set before posting, so the next frame is dropped even if the decode thread has not
            // started on this one yet.
            library.decodeInProgress = true;
            library.decodeHandler.post(new Camera1DecodeTask(this, previewWidth, previewHeight));
        }

        void setCameraZoom(boolean animated, int level) {
            Camera.Parameters p = camera.getParameters();
            if (!p.isZoomSupported()) {
                return;
            }
            // Smooth zoom is used only when it is asked for and the camera supports it; otherwise
            // the level is set at once.
            if (animated && p.isSmoothZoomSupported()) {
                camera.startSmoothZoom(level);
            } else {
                p.setZoom(level);
                camera.setParameters(p);
            }
        }

        void setTorch(boolean enable) {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
        }

        void close() {
            // Removing the pending trigger first keeps it from calling autoFocus on a released
            // camera.
            library.cameraHandler.removeCallbacks(focusTrigger);
            if (camera != null) {
                // The preview callback is removed before stopping, so no frame arrives on a
                // released camera.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    // ===== Camera2 ======================================

    /**
     * The camera through CameraManager: its session is configured by Camera2StateCallback, and the
     * luminance planes of its ImageReader's YUV_420_888 frames go to Camera2DecodeTask on the
     * decode thread while decoding is started.
     */
    public static class Camera2 implements ImageReader.OnImageAvailableListener {

        public final CortexDecoderLibrary library;
        public final String cameraId;
        /**
         * Null when reading the characteristics failed.
         */
        public final CameraCharacteristics characteristics;
        public CameraDevice cameraDevice;
        public CameraCaptureSession captureSession;
        public CaptureRequest.Builder previewRequestBuilder;
        public final Camera2CaptureCallback captureCallback = new Camera2CaptureCallback(this);
        public View previewView;
        public Surface previewSurface;
        public ImageReader imageReader;
        public int previewWidth;
        public int previewHeight;
        public byte[] imageBuffer;

        /**
         * Starts one auto focus run (triggered focus); processCaptureResult re-arms it.
         */
        public final Runnable autoFocusRunnable = new Runnable() {
            @Override
            public void run() {
                if (captureSession == null || previewRequestBuilder == null) {
                    return;
                }
                // A single capture carries the START trigger.
                try {
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                    captureSession.capture(previewRequestBuilder.build(), captureCallback, library.cameraHandler);
                } catch (CameraAccessException | IllegalStateException ex) {
                    Debug.error("CDL.Camera2", "Error in autoFocus:", ex);
                }
                // Reset to IDLE afterwards so that repeating requests built later do not restart
                // focus on every frame.
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            }
        };

        /**
         * Runs on the camera thread, the handler given to openCamera.
         */
        public final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                Debug.debug("CDL.Camera2", "onOpened(" + camera + ")");
                // The preview may have been released while the camera opened.
                if (library.camera2 != Camera2.this) {
                    camera.close();
                    return;
                }
                // The session is created only once the device is open.
                cameraDevice = camera;
                createCaptureSession();
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                Debug.debug("CDL.Camera2", "onDisconnected(" + camera + ")");
                camera.close();
                cameraDevice = null;
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                Debug.error("CDL.Camera2", "onError(" + camera + ", " + error + ")");
                camera.close();
                // A camera error also clears previewActive so that startCameraPreview can try
                // again.
                cameraDevice = null;
                library.previewActive = false;
            }
        };

        Camera2(CortexDecoderLibrary library, String cameraId) {
            this.library = library;
            this.cameraId = cameraId;
            this.previewView = library.getCameraPreview();
            CameraCharacteristics cameraCharacteristics = null;
            try {
                cameraCharacteristics = getCameraManager().getCameraCharacteristics(cameraId);
            } catch (CameraAccessException ex) {
                Debug.error("CDL.Camera2", "Error reading camera characteristics:", ex);
            }
            this.characteristics = cameraCharacteristics;
        }

        CameraManager getCameraManager() {
            return (CameraManager) library.context.getSystemService(Context.CAMERA_SERVICE);
        }

        void open() {
            // 1280x720 is the fallback when the camera lists no YUV_420_888 sizes.
            previewWidth = 1280;
            previewHeight = 720;
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            android.util.Size[] sizes = map != null ? map.getOutputSizes(ImageFormat.YUV_420_888) : null;
            if (sizes != null && sizes.length > 0) {
                int[] widths = new int[sizes.length];
                int[] heights = new int[sizes.length];
                for (int i = 0; i < sizes.length; i++) {
                    widths[i] = sizes[i].getWidth();
                    heights[i] = sizes[i].getHeight();
                }
                int size = closestSize(widths, heights);
                previewWidth = widths[size];
                previewHeight = heights[size];
            }
            // Only luminance is kept, so the buffer is w*h bytes.
            imageBuffer = new byte[previewWidth * previewHeight];
            library.setImageSize(previewWidth, previewHeight);
            // Two images in flight; onImageAvailable takes only the newest and closes it.
            imageReader = ImageReader.newInstance(previewWidth, previewHeight, ImageFormat.YUV_420_888, 2);
            imageReader.setOnImageAvailableListener(this, library.cameraHandler);
            try {
                // Opens asynchronously: deviceCallback.onOpened carries on once the camera is
                // ready.
                getCameraManager().openCamera(cameraId, deviceCallback, library.cameraHandler);
            } catch (CameraAccessException | SecurityException ex) {
                Debug.error("CDL.Camera2", "Error opening camera:", ex);
                library.previewActive = false;
            }
        }

        /**
         * Creates the session for the frames and, once its surface exists, the preview.
         */
        void createCaptureSession() {
            List<Surface> outputs = new ArrayList<>();
            // The image reader is always an output; the preview surface is added only once it is
            // valid, and surfaceCreated calls this method again later.
            outputs.add(imageReader.getSurface());
            Surface surface = ((SurfaceView) previewView).getHolder().getSurface();
            previewSurface = surface != null && surface.isValid() ? surface : null;
            if (previewSurface != null) {
                outputs.add(previewSurface);
            }
            try {
                // Creating a new session on the same device replaces any previous session.
                cameraDevice.createCaptureSession(outputs, new Camera2StateCallback(this), library.cameraHandler);
            } catch (CameraAccessException | IllegalStateException ex) {
                Debug.error("CDL.Camera2", "Error creating capture session:", ex);
            }
        }

        void close() {
            // Session, device and reader are closed in that order after any pending focus trigger
            // is removed.
            library.cameraHandler.removeCallbacks(autoFocusRunnable);
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            // acquireLatestImage drops older frames. Each image must be closed to free one of the
            // reader's two slots, and the finally block does that even when processImage returns
            // early or throws.
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            try {
                processImage(image);
            } finally {
                image.close();
            }
        }

        /**
         * Copies a frame's luminance plane into imageBuffer (rows without padding) and decodes it
         * on the decode thread, while decoding is started and no frame is being decoded.
         */
        public void processImage(Image image) {
            // Same gating as Camera1.onPreviewFrame: one frame in flight, with frames in between
            // dropped.
            if (!library.decoding || library.decodeInProgress) {
                return;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            if (imageBuffer == null || imageBuffer.length < width * height) {
                imageBuffer = new byte[width * height];
            }
            // Row stride can exceed the width, so rows are copied one by one. Example: width 1280
            // and row stride 1536 put row 3's read at buffer position 4608 and its copy at 3840.
            for (int row = 0; row < height; row++) {
                buffer.position(row * plane.getRowStride());
                buffer.get(imageBuffer, row * width, width);
            }
            // Set before posting, so the next image is dropped until doDecode clears it.
            library.decodeInProgress = true;
            library.decodeHandler.post(new Camera2DecodeTask(this, width, height));
        }

        /**
         * Sends the preview request as the repeating request, once the session runs.
         */
        void sendPreviewRequest() {
            // Failures are only logged, so zoom and torch changes simply do nothing while the
            // session is unusable.
            try {
                updatePreviewRequest(false);
            } catch (CameraAccessException | IllegalStateException ex) {
                Debug.error("CDL.Camera2", "Error updating preview request:", ex);
            }
        }

        /**
         * Sends the preview request as the repeating request. The initial one (from
         * Camera2StateCallback.onConfigured) is not sent here: onConfigured sends it once all its
         * settings are in.
         */
        public void updatePreviewRequest(boolean initial) throws CameraAccessException {
            // Also does nothing before a session exists; the values already set in the builder
            // stay there for the next request.
            if (initial || captureSession == null) {
                return;
            }
            // The capture callback is attached only with triggered focus, the only mode in which
            // processCaptureResult acts.
            captureSession.setRepeatingRequest(previewRequestBuilder.build(),
                    library.triggeredFocusEnabled ? captureCallback : null, library.cameraHandler);
        }

        /**
         * A preview request from the camera's preview template, to the frames and the preview.
         */
        public void setupRequestDefaults() throws CameraAccessException {
            // Every request built from this builder targets the image reader and, when valid, the
            // preview surface.
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(imageReader.getSurface());
            if (previewSurface != null) {
                previewRequestBuilder.addTarget(previewSurface);
            }
        }

        public void setupRequestControls() {
            previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        }

        public void setupRequestOptions() {
            // Stabilisation moves and crops the frames the decoder reads.
            previewRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
        }

        public void setupRequestModes() {
            // Auto exposure stays on; AF_MODE_AUTO is set only when the camera lists it.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            if (isAfModeSupported(CaptureRequest.CONTROL_AF_MODE_AUTO)) {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            }
        }

        /**
         * Zooms by cropping the sensor's active array around its centre to 1/ratio of its size.
         */
        public void setCameraZoom(int level, float ratio) {
            // Example: a 4000x3000 active array at (0, 0) with ratio 2 gives a 2000x1500 crop,
            // Rect(1000, 750, 3000, 2250). Ratios below 1 are raised to 1, which crops nothing.
            Rect active = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (active == null) {
                return;
            }
            ratio = Math.max(1.0f, ratio);
            int width = Math.round(active.width() / ratio);
            int height = Math.round(active.height() / ratio);
            int left = active.left + (active.width() - width) / 2;
            int top = active.top + (active.height() - height) / 2;
            previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, new Rect(left, top, left + width, top + height));
        }

        /**
         * The white balance mode where the camera has it, auto otherwise. The modes used take no
         * value of their own, so value is not applied.
         */
        public void setWhiteBalance(int mode, int value) {
            // Sets the mode if the camera lists it, and CONTROL_AWB_MODE_AUTO otherwise.
            int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
            boolean supported = false;
            for (int i = 0; modes != null && i < modes.length; i++) {
                supported |= modes[i] == mode;
            }
            previewRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, supported ? mode : CaptureRequest.CONTROL_AWB_MODE_AUTO);
        }

        /**
         * Shortest and longest exposure time in ns; 0, 0 when the camera doesn't tell.
         */
        public long[] getFixedExposureTimeRange() {
            Range<Long> range = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
            if (range == null) {
                // Returns {0, 0} when the camera does not report a range.
                return new long[]{0, 0};
            }
            return new long[]{range.getLower(), range.getUpper()};
        }

        public void setFixedExposureTime() {
            // Auto exposure is switched off so that the fixed exposure time takes effect.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            previewRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, library.fixedExposureTime);
        }

        public int[] getExposureCompensationRange() {
            Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            if (range == null) {
                // Returns {0, 0} when the camera does not report a range, allowing no compensation
                // at all.
                return new int[]{0, 0};
            }
            return new int[]{range.getLower(), range.getUpper()};
        }

        public void setExposureCompensation() {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, library.exposureCompensation);
        }

        /**
         * In diopters; 0 for a fixed-focus lens.
         */
        public float getMinimumFocusDistance() {
            Float distance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            // A minimum focus distance of 0 means the lens focus is fixed.
            return distance != null ? distance : 0;
        }

        /**
         * Whether the focus distance can be set by hand.
         */
        public boolean isFixedFocusSupported() {
            return getMinimumFocusDistance() > 0 && isAfModeSupported(CaptureRequest.CONTROL_AF_MODE_OFF);
        }

        /**
         * A distance in inches as diopters (1 / metres).
         */
        public float distanceToDiopters(float distance) {
            // Example: 10 inches is 0.254 m, or 3.94 diopters. A distance of 0 gives infinity.
            return 1.0f / (distance * 0.0254f);
        }

        public float dioptersToInches(float diopters) {
            // Inverse of distanceToDiopters: 3.94 diopters gives 10 inches.
            return 1.0f / diopters / 0.0254f;
        }

        public boolean isAfModeSupported(int mode) {
            int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            // A camera that does not list its modes supports none of them.
            for (int i = 0; modes != null && i < modes.length; i++) {
                if (modes[i] == mode) {
                    return true;
                }
            }
            return false;
        }

        /**
         * In triggered focus, a focus run that has ended (locked, focused or not) re-arms the
         * trigger, as Camera1AutoFocusCallback does for Camera1. Results without an AF state are
         * passed over. Every frame of the repeating request reports the locked state, so a trigger
         * already pending is left to run rather than postponed.
         */
        public void processCaptureResult(CaptureResult result) {
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            if (afState == null || !library.triggeredFocusEnabled) {
                return;
            }
            // Only the two locked states re-arm focus. Every later frame reports the same state,
            // so the hasCallbacks check posts at most one trigger per ended focus run.
            if ((afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                    || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)
                    && !library.cameraHandler.hasCallbacks(autoFocusRunnable)) {
                library.checkErrorCode(autoFocusRunnable, library.focusTriggerDelay);
            }
        }
    }
}
