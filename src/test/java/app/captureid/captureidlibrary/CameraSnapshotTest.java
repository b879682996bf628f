/*
 * Robolectric test of takeSnapshot. It checks that one snapshot makes a single JPEG_*.jpg file in
 * the host's external Pictures directory. It checks that the snapshot starts ACTION_IMAGE_CAPTURE
 * for result, using CameraSnapshot.CAPTURE_IMAGE_INTENT and an output URI from the manifest's
 * FileProvider authority. It also checks that the CameraSnapshot singleton moves to the activity
 * of a newer CaptureID.
 */
package app.captureid.captureidlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraSnapshotTest {

    static final String AUTHORITY = "app.captureid.captureidlibrary.fileprovider";

    @Test
    public void snapshotStartsTheCameraIntoANewPicturesFile() {
        TestSupport.reset();
        // Cleared so that the check at the end sees an instance made by this test, not one left
        // over from an earlier test.
        CameraSnapshot.instance = null;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the manifest's provider is the one the URI is made by
        assertNotNull(host.getPackageManager().resolveContentProvider(AUTHORITY, 0));

        CaptureID.getSharedLibrary(host).takeSnapshot("photo", null);

        File[] files = host.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file is expected: the one created for this shot.
        assertEquals(1, files.length);
        String name = files[0].getName();
        assertTrue(name, name.startsWith("JPEG_") && name.endsWith(".jpg"));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CameraSnapshot.CAPTURE_IMAGE_INTENT, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The expected URI is the provider authority, then the "pictures" path segment, then the
        // name of the created file, so the camera app writes into that very file.
        assertEquals(Uri.parse("content://" + AUTHORITY + "/pictures/" + name),
                started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // a CaptureID of a newer activity starts the camera from that one
        Activity newer = Robolectric.buildActivity(Activity.class).setup().get();
        new CaptureID(newer).takeSnapshot("photo", null);
        // The shared instance now points at the newer activity rather than at host.
        assertSame(newer, CameraSnapshot.instance.activity);
    }
}
