/*
 * Robolectric tests of CaptureID's device checks. The permission lists of the scanner and of
 * FTPLoader must equal the expected ones in order, and all of them must be declared in the
 * manifest. Constructing CaptureID on a Zebra TC52 must post a ZebraTC52Setup runnable to the main
 * looper, and that runnable must run once the looper is idled.
 */
package app.captureid.captureidlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;

import app.captureid.actions.ZebraTC52Setup;
import app.captureid.captureidlibrary.communication.FTPLoader;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 13 (permissions) and 14 (Zebra device setup). */
@RunWith(RobolectricTestRunner.class)
public class CaptureIDTest {

    Activity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void requiredPermissionsAreTheDeclaredOnesTheJobsUse() throws Exception {
        List<String> scanner = Arrays.asList(CaptureID.getRequiredPermissions());
        List<String> ftp = Arrays.asList(FTPLoader.getRequiredPermissions());
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), scanner);
        assertEquals(Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE), ftp);
        List<String> declared = Arrays.asList(activity.getPackageManager().getPackageInfo(
                activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // containsAll is used, so the manifest may declare more permissions than these two lists
        // hold.
        assertTrue(declared.containsAll(scanner) && declared.containsAll(ftp));
    }

    /** Whether a runnable of the type waits in the main looper's queue. */
    static boolean posted(Class<?> type) {
        // Walks the main MessageQueue's pending messages as a linked list, reading the mMessages
        // head and each next field by reflection, and tests each message's Runnable callback; a
        // message without a callback gives null, which never matches.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next"))
            if (type.isInstance(m.getCallback())) return true;
        return false;
    }

    @Test
    public void zebraTC52PostsItsSetupToTheMainLooper() {
        new CaptureID(activity);
        // The default Robolectric build is not a Zebra TC52, so nothing is posted.
        assertEquals(false, posted(ZebraTC52Setup.class));
        ShadowBuild.setManufacturer("Zebra Technologies");
        ShadowBuild.setModel("TC52");
        // A new CaptureID is needed after the build values change, since the device check runs in
        // the constructor.
        new CaptureID(activity);
        assertTrue(posted(ZebraTC52Setup.class));
        // Idling runs the queued setup, which removes it from the queue, so the next check finds
        // none.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, posted(ZebraTC52Setup.class));
    }
}
