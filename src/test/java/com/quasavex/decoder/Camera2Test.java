/*
 * Tests the decoder library on Robolectric's Camera2, using one camera whose characteristics setUp
 * fills. These are 4x digital zoom, a flash, a 4000x3000 active array, exposure compensation of -2
 * to 2, exposure time of 100 to 1000, three AF modes and a minimum focus distance of 10.
 * addCamera2 registers that camera with the CameraManager shadow. startScanner opens a full-screen
 * scanner on it, while open releases and restarts the camera so that fields set on the library
 * beforehand are read into the session's preview request. Tests cover decoding through
 * processImage, the choice of camera type, and how torch, zoom, exposure, focus and triggered
 * autofocus land in the request.
 */
package com.quasavex.decoder;

import static android.hardware.camera2.CameraCharacteristics.*;
import static android.hardware.camera2.CaptureRequest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.util.Range;

import app.captureid.captureidlibrary.CameraScanner;
import app.captureid.captureidlibrary.CaptureID;
import app.captureid.captureidlibrary.TestSupport;
import app.captureid.captureidlibrary.result.ResultObject;

import com.quasavex.camera.Focus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.TotalCaptureResultBuilder;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Camera2 devices, and the camera controls on them, on Robolectric's Camera2. */
@RunWith(RobolectricTestRunner.class)
public class Camera2Test {

    /**
     * Built anew for each test instance and filled in setUp; addCamera2 registers this same
     * object.
     */
    CameraCharacteristics ch = ShadowCameraCharacteristics.newCameraCharacteristics();
    List<ResultObject> results = new ArrayList<>();
    Activity host;
    CortexDecoderLibrary lib;

    @Before
    public void setUp() {
        TestSupport.reset();
        // reset gave the device a Camera1 back camera; clearing it leaves only the Camera2 camera
        // the tests add.
        ShadowCamera.clearCameraInfo();
        shadowOf(ch).set(SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadowOf(ch).set(FLASH_INFO_AVAILABLE, true);
        shadowOf(ch).set(SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadowOf(ch).set(CONTROL_AE_COMPENSATION_RANGE, new Range<>(-2, 2));
        shadowOf(ch).set(SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100L, 1000L));
        shadowOf(ch).set(CONTROL_AF_AVAILABLE_MODES, new int[]{CONTROL_AF_MODE_AUTO,
                CONTROL_AF_MODE_CONTINUOUS_PICTURE, CONTROL_AF_MODE_OFF});
        shadowOf(ch).set(LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void addCamera2() {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf((CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", ch);
    }

    CameraScanner startScanner() {
        addCamera2();
        CameraScanner scanner = CaptureID.getSharedLibrary(host).getCameraScanner();
        scanner.startFullScreen(results::add);
        TestSupport.idle();
        lib = CortexDecoderLibrary.sInstance;
        return scanner;
    }

    /** (Re)opens the camera with the library's current settings; the session's preview request. */
    Builder open() {
        // Without an open scanner, the library is created directly, after the camera has been
        // registered.
        if (lib == null) {
            addCamera2();
            lib = CortexDecoderLibrary.sharedObject(host, "");
        }
        // Releasing first makes a second call reopen the camera, so fields changed since the last
        // open, such as fixedExposureEnabled, reach the new request.
        lib.releaseCamera();
        lib.startCameraPreview();
        TestSupport.idle();
        // A session exists only once the open and configure steps on the library's threads have
        // run during idle.
        assertNotNull(lib.camera2.captureSession);
        return lib.camera2.previewRequestBuilder;
    }

    /** A YUV frame as the ImageReader hands it on: the luminance plane, rows padded to stride. */
    static Image image(byte[] y, int width, int height, int stride) {
        // Each row is placed at row * stride, so the bytes between width and stride stay zero
        // padding; 640 wide rows in a stride of 704 leave 64 such bytes.
        ByteBuffer buffer = ByteBuffer.allocate(stride * height);
        for (int row = 0; row < height; row++) {
            buffer.position(row * stride);
            buffer.put(y, row * width, width);
        }
        buffer.rewind();
        Image.Plane plane = new Image.Plane() {
            public int getRowStride() { return stride; }
            public int getPixelStride() { return 1; }
            public ByteBuffer getBuffer() { return buffer; }
        };
        return new Image() {
            public int getFormat() { return android.graphics.ImageFormat.YUV_420_888; }
            public int getWidth() { return width; }
            public int getHeight() { return height; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return new Plane[]{plane}; }
            public void close() { }
        };
    }

    @Test
    public void scansThroughCamera2() throws Exception {
        startScanner();
        assertEquals("startCameraPreview", results.get(0).getFunctoinName());
        assertNull(lib.camera1);
        // Continuous picture focus is listed among the AF modes and is the mode the preview
        // request gets.
        assertEquals(CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) lib.camera2.previewRequestBuilder.get(CONTROL_AF_MODE));

        CaptureID.getSharedLibrary(host).getCameraScanner().startDecoding(results::add);
        // The qr frame is 640x480 NV21, and only its first 480 rows, the luminance, are copied
        // into rows of stride 704, so decoding must step over the padding.
        lib.camera2.processImage(image(TestSupport.qr("through camera2"), 640, 480, 704));
        TestSupport.idle();
        ResultObject read = results.get(results.size() - 1);
        assertEquals("receivedDecodedData", read.getFunctoinName());
        assertEquals("through camera2", read.getStringValue());
    }

    @Test
    public void camera2IsPickedWhereListedAndNoCameraLeavesNoScanner() {
        assertFalse(CaptureID.getSharedLibrary(host).getCameraScanner().isScannerAvailable());
        lib = CortexDecoderLibrary.sInstance;
        // With no camera registered there is no scanner and the list of camera types is empty.
        assertEquals(0, lib.getSupportedCameraTypes().length);

        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        addCamera2();
        // With both kinds present Camera2 is listed first, and opening uses it, so camera1 stays
        // null.
        assertArrayEquals(new String[]{"Camera2", "Camera1"}, lib.getSupportedCameraTypes());
        open();
        assertNull(lib.camera1);
    }

    @Test
    public void sessionTakesStoredTorchZoomAndClampedExposure() throws Exception {
        addCamera2();
        lib = CortexDecoderLibrary.sharedObject(host, "");
        lib.torchEnabled = true;
        lib.cameraZoomRatio = 2f;
        lib.preferencesEditor.putInt("custom_exposure_comp_val", -5).putLong("custom_exposure_val", 5000).commit();
        Builder request = open();
        assertEquals(FLASH_MODE_TORCH, (int) request.get(FLASH_MODE));
        // Zoom 2 on the 4000x3000 array gives a centred 2000x1500 crop: left (4000 - 2000) / 2 =
        // 1000, top (3000 - 1500) / 2 = 750.
        assertEquals(new Rect(1000, 750, 3000, 2250), request.get(SCALER_CROP_REGION));
        // The stored -5 is clamped to the bottom of the -2 to 2 compensation range.
        assertEquals(-2, (int) request.get(CONTROL_AE_EXPOSURE_COMPENSATION));

        lib.fixedExposureEnabled = true;
        request = open();
        assertEquals(CONTROL_AE_MODE_OFF, (int) request.get(CONTROL_AE_MODE));
        // With fixed exposure, auto exposure is off and the stored 5000 is clamped to the range
        // maximum of 1000.
        assertEquals(1000L, (long) request.get(SENSOR_EXPOSURE_TIME));
    }

    @Test
    public void fixedFocusSetsDioptersCappedAtTheLensMinimum() throws Exception {
        addCamera2();
        lib = CortexDecoderLibrary.sharedObject(host, "");
        lib.focusMode = Focus.Focus_Fix;
        lib.fixedFocusDistance = 10; // inches: 1 / 0.254 m
        Builder request = open();
        assertEquals(CONTROL_AF_MODE_OFF, (int) request.get(CONTROL_AF_MODE));
        // 10 inches is 0.254 m, and 1 / 0.254 is about 3.937 diopters.
        assertEquals(3.937f, request.get(LENS_FOCUS_DISTANCE), 0.001f);

        lib.fixedFocusDistance = 2; // closer than the lens reaches
        // 2 inches is 0.0508 m, about 19.7 diopters, which exceeds the lens minimum of 10, so 10
        // is used.
        assertEquals(10f, open().get(LENS_FOCUS_DISTANCE), 0f);
    }

    @Test
    public void triggeredFocusStartsAutoFocusAndRearmsAfterEachRun() throws Exception {
        addCamera2();
        lib = CortexDecoderLibrary.sharedObject(host, "");
        lib.triggeredFocusEnabled = true;
        Builder request = open();
        assertEquals(CONTROL_AF_MODE_AUTO, (int) request.get(CONTROL_AF_MODE));
        // The trigger stays idle until a focus run is started.
        assertEquals(CONTROL_AF_TRIGGER_IDLE, (int) request.get(CONTROL_AF_TRIGGER));

        // The repeating request reports a locked focus on every frame; the trigger still runs
        // focusTriggerDelay after the run ended.
        CortexDecoderLibrary.Camera2 camera2 = lib.camera2;
        android.hardware.camera2.TotalCaptureResult locked = TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED).build();
        camera2.captureCallback.onCaptureCompleted(camera2.captureSession, null, locked);
        // A locked focus state posts autoFocusRunnable on the camera handler instead of triggering
        // at once.
        assertTrue(lib.cameraHandler.hasCallbacks(camera2.autoFocusRunnable));
        shadowOf(lib.cameraThread.getLooper()).idleFor(Duration.ofMillis(600));
        camera2.captureCallback.onCaptureCompleted(camera2.captureSession, null, locked);
        shadowOf(lib.cameraThread.getLooper()).idleFor(Duration.ofMillis(500));
        // After the first run, a new locked frame posts the trigger again, and it has run within
        // 500 ms, so a pending trigger is not left behind.
        assertFalse(lib.cameraHandler.hasCallbacks(camera2.autoFocusRunnable));
    }

    @Test
    public void scannerZoomAndTorchReachTheRequest() {
        CameraScanner scanner = startScanner();
        CameraScanner.configureCamera(scanner);
        Builder request = lib.camera2.previewRequestBuilder;
        // Before any zoom the crop covers the whole active array.
        assertEquals(new Rect(0, 0, 4000, 3000), request.get(SCALER_CROP_REGION));
        scanner.zoom(); // 1.0 -> 1.5 (steps of 0.5 up to 4)
        // 1.5x leaves a crop of about 2667x2000 centred on (2000, 1500), with edges truncated to
        // 666 and 3333 across and 500 and 2500 down.
        assertEquals(new Rect(666, 500, 3333, 2500), request.get(SCALER_CROP_REGION));
        scanner.toggleFlash();
        // Toggling the flash on Camera2 sets torch mode in the same preview request.
        assertEquals(FLASH_MODE_TORCH, (int) request.get(FLASH_MODE));
    }
}
