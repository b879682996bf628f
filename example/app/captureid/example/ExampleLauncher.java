package app.captureid.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import app.captureid.captureidlibrary.CaptureIDActivity;
import app.captureid.captureidlibrary.TestSupport;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

/**
 * Runs ExampleActivity under Robolectric and plays the host and the camera: it launches the
 * activity the example asks for, shows it the image given as -Dimage=PATH as preview frames,
 * and passes the activity result back to the example.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        byte[] frame = toFrame(ImageIO.read(new File(System.getProperty("image"))));
        Camera.CameraInfo info = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, info);

        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        CaptureIDActivity scanner = Robolectric.buildActivity(CaptureIDActivity.class, request.intent).setup().get();
        TestSupport.idle();
        for (int i = 0; i < 5 && !scanner.isFinishing(); i++) {
            TestSupport.sendFrame(frame);
        }
        if (!scanner.isFinishing()) {
            // nothing read: the user goes back
            scanner.onBackPressed();
        }
        ShadowActivity result = shadowOf(scanner);
        shadowOf(app).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
    }

    /** The image, scaled down to fit, in the middle of a white 640x480 NV21 preview frame. */
    static byte[] toFrame(BufferedImage image) {
        int width = TestSupport.WIDTH, height = TestSupport.HEIGHT;
        double scale = Math.min(1.0, Math.min((double) width / image.getWidth(), (double) height / image.getHeight()));
        int w = (int) (image.getWidth() * scale), h = (int) (image.getHeight() * scale);
        BufferedImage gray = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = gray.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.drawImage(image, (width - w) / 2, (height - h) / 2, w, h, null);
        g.dispose();
        byte[] frame = new byte[width * height * 3 / 2];
        gray.getRaster().getDataElements(0, 0, width, height, frame);
        return frame;
    }
}
