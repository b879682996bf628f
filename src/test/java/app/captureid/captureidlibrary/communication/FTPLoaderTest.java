package app.captureid.captureidlibrary.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.captureid.captureidlibrary.CaptureID;
import app.captureid.captureidlibrary.TestSupport;
import app.captureid.captureidlibrary.result.ResultListener;
import app.captureid.captureidlibrary.result.ResultObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FTPLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File home;
    FtpServer server;
    int port;
    CaptureID captureID;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        captureID = CaptureID.getSharedLibrary(Robolectric.buildActivity(Activity.class).setup().get());
        home = folder.newFolder("home");
        BaseUser user = new BaseUser();
        user.setName("scanner");
        user.setPassword("secret");
        user.setHomeDirectory(home.getPath());
        // WritePermission allows uploads, renames, moves and deletes; without it those operations
        // are refused.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        FtpServerFactory factory = new FtpServerFactory();
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        // The user is saved into the manager the server uses for logins, so "scanner" with
        // "secret" can log in.
        factory.getUserManager().save(user);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port; the bound port is read back once the server has
        // started.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        server = factory.createServer();
        server.start();
        port = factory.getListener("default").getPort();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs one operation of a new loader against the server and returns what its listener got. */
    ResultObject run(Operation operation, String password, String... paths) throws Exception {
        FTPLoader loader = captureID.getFTPLoader();
        // The server does not run on the standard FTP port, so each loader is pointed at the one
        // picked in setUp.
        loader.port = port;
        // A one-element array lets the listener lambda store the result for return.
        ResultObject[] result = new ResultObject[1];
        // The inputs are ordered host, user, password, then the operation's paths, for example the
        // local file and the remote name for sendFile.
        JSONArray inputs = new JSONArray().put("127.0.0.1").put("scanner").put(password);
        for (String path : paths) inputs.put(path);
        operation.run(loader, r -> result[0] = r, inputs);
        // Waiting on the loader's task means the listener has been called before the result is
        // read; the wait is bounded by ten seconds.
        loader.get(10, TimeUnit.SECONDS);
        return result[0];
    }

    interface Operation {
        /**
         * Has the shape of FTPLoader's operations, so each can be passed as a method reference
         * such as FTPLoader::sendFile.
         */
        void run(FTPLoader loader, ResultListener listener, JSONArray inputs);
    }

    @Test
    public void transfersWorkOnTheServersFiles() throws Exception {
        File local = folder.newFile("local.txt");
        Files.write(local.toPath(), "scan data".getBytes());
        new File(home, "sub").mkdir();

        ResultObject result = run(FTPLoader::sendFile, "secret", local.getPath(), "up.txt");
        // sendFile reports under the name "uploadFile", and the bytes must arrive unchanged in the
        // server's home.
        assertEquals("uploadFile", result.functionName);
        assertTrue(result.boolValue);
        assertEquals("scan data", new String(Files.readAllBytes(new File(home, "up.txt").toPath())));

        result = run(FTPLoader::listFiles, "secret", "/");
        assertEquals("listFiles", result.functionName);
        // The listing in objectValue must name both the uploaded file and the subdirectory.
        assertTrue(result.objectValue.contains("up.txt"));
        assertTrue(result.objectValue.contains("sub"));

        assertTrue(run(FTPLoader::renameFile, "secret", "up.txt", "renamed.txt").boolValue);
        assertTrue(new File(home, "renamed.txt").isFile());
        result = run(FTPLoader::moveFile, "secret", "renamed.txt", "sub/moved.txt");
        // moveFile reports as "renameFile", and a target path in another directory moves the file
        // there.
        assertEquals("renameFile", result.functionName);
        assertTrue(result.boolValue);
        assertTrue(new File(home, "sub/moved.txt").isFile());

        File copy = new File(folder.getRoot(), "copy.txt");
        result = run(FTPLoader::receiveFile, "secret", "sub/moved.txt", copy.getPath());
        // receiveFile reports as "downloadFile" and writes the remote file to the given local
        // path.
        assertEquals("downloadFile", result.functionName);
        assertTrue(result.boolValue);
        assertEquals("scan data", new String(Files.readAllBytes(copy.toPath())));

        result = run(FTPLoader::deleteFile, "secret", "sub/moved.txt");
        assertEquals("deleteFile", result.functionName);
        assertTrue(result.boolValue);
        assertFalse(new File(home, "sub/moved.txt").exists());
    }

    @Test
    public void failedLoginAndMissingFileAreReportedAsFalse() throws Exception {
        File local = folder.newFile("local.txt");
        // A wrong password yields false and leaves nothing on the server.
        assertFalse(run(FTPLoader::sendFile, "wrong", local.getPath(), "up.txt").boolValue);
        assertFalse(new File(home, "up.txt").exists());
        String copy = new File(folder.getRoot(), "copy.txt").getPath();
        assertFalse(run(FTPLoader::receiveFile, "secret", "missing.txt", copy).boolValue);
        assertFalse(run(FTPLoader::deleteFile, "secret", "missing.txt").boolValue);
        // a local file that isn't there fails before the server is asked
        ResultObject result = run(FTPLoader::sendFile, "secret", new File(folder.getRoot(), "none.txt").getPath(), "up.txt");
        assertEquals("uploadFile", result.functionName);
        assertFalse(result.boolValue);
        // A missing local file gives error 1 besides the false result.
        assertEquals(1, result.error);
    }
}
