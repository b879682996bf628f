package app.captureid.captureidlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.quasavex.decoder.CortexDecoderLibrary;

import org.robolectric.shadows.ShadowCamera;

/**
 * Shared set-up of the tests: fresh singletons, Robolectric's Camera1 as the device, and preview
 * frames holding ZXing-encoded codes.
 */
public final class TestSupport {

    public static final int WIDTH = 640, HEIGHT = 480;

    /** Drops the process-wide instances and gives the device one back camera (Camera1). */
    public static void reset() {
        CaptureID.sharedLibrary = null;
        CameraScanner.sInstance = null;
        DecoderFragment.instance = null;
        if (CortexDecoderLibrary.sInstance != null) {
            CortexDecoderLibrary.sInstance.decodeThread.quit();
            CortexDecoderLibrary.sInstance.cameraThread.quit();
            CortexDecoderLibrary.sInstance = null;
        }
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** An NV21 preview frame, white, with each code drawn black at its x, y (size x size pixels). */
    public static byte[] frame(Object... codes) throws Exception {
        return frameOfSize(WIDTH, HEIGHT, codes);
    }

    /** The same in a frame of width x height pixels. */
    public static byte[] frameOfSize(int width, int height, Object... codes) throws Exception {
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int c = 0; c < codes.length; c += 5) {
            BarcodeFormat format = (BarcodeFormat) codes[c];
            int x = (Integer) codes[c + 2], y = (Integer) codes[c + 3], size = (Integer) codes[c + 4];
            BitMatrix m = new MultiFormatWriter().encode((String) codes[c + 1], format, size,
                    format == BarcodeFormat.QR_CODE ? size : size / 2);
            for (int j = 0; j < m.getHeight(); j++)
                for (int i = 0; i < m.getWidth(); i++)
                    if (m.get(i, j)) frame[(y + j) * width + x + i] = 0;
        }
        return frame;
    }

    public static byte[] qr(String text) throws Exception {
        return frame(BarcodeFormat.QR_CODE, text, 220, 140, 200);
    }

    /** Hands a frame to the open Camera1 and runs the decode thread, then the main thread. */
    public static void sendFrame(byte[] frame) {
        CortexDecoderLibrary lib = CortexDecoderLibrary.sInstance;
        shadowOf(lib.camera1.camera).invokePreviewCallback(frame);
        idle();
    }

    public static void idle() {
        CortexDecoderLibrary lib = CortexDecoderLibrary.sInstance;
        shadowOf(Looper.getMainLooper()).idle();
        if (lib != null) {
            shadowOf(lib.decodeThread.getLooper()).idle();
            shadowOf(lib.cameraThread.getLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
