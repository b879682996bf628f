/*
 * Runs one FTP operation (upload, download, list, move or rename, delete) on a background thread
 * and reports the outcome to a ResultListener. Each public entry method stores the listener,
 * copies its JSON array into the string arguments, records the operation and calls execute.
 * doInBackground then connects, logs in, switches to binary mode and branches on the stored
 * operation. It logs out and disconnects in a finally block. The outcome reaches the listener as
 * one ResultObject: a success or false result from the branch, or an error result from
 * reportFailure when an IOException is thrown.
 */
package app.captureid.captureidlibrary.communication;

import android.Manifest;
import android.os.AsyncTask;
import android.util.Log;

import app.captureid.captureidlibrary.result.ResultListener;
import app.captureid.captureidlibrary.result.ResultObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * One instance drives one transfer: AsyncTask allows execute only once, so a second entry-method
 * call on the same loader throws instead of starting another operation.
 */
public class FTPLoader extends AsyncTask<String, Integer, Boolean> implements Serializable {
    /**
     * Called from the background thread, either with the operation's result or, through
     * reportFailure, with an error; when null, results are dropped.
     */
    public ResultListener listener;
    /**
     * Set by the entry method before execute and read by doInBackground and reportFailure;
     * reportFailure indexes RESULT_NAMES by its ordinal.
     */
    public FtpOperation operation;
    /**
     * Control port passed to connect; doInBackground reads it when the task runs, so a change must
     * come before the entry method is called.
     */
    public int port = 21;

    /**
     * Network permissions the host app must hold for the loader to reach a server.
     */
    public static ArrayList<String> _permissions = new ArrayList<String>(Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE));

    /**
     * The array is sized to the list, so toArray fills and returns that same array.
     */
    public static String[] getRequiredPermissions() {
        String[] permissions = new String[_permissions.size()];
        return _permissions.toArray(permissions);
    }

    /**
     * Declaration order matters: RESULT_NAMES is indexed by ordinal, so a new constant needs a
     * matching entry at the same position.
     */
    public enum FtpOperation {
        /*0*/UPLOAD, /*1*/DOWNLOAD, /*2*/LIST, /*3*/MOVE, /*4*/RENAME, /*5*/DELETE
    }

    /**
     * The result name of each operation, by ordinal.
     */
    public static final String[] RESULT_NAMES = {"uploadFile", "downloadFile", "listFiles", "renameFile", "renameFile", "deleteFile"};

    /**
     * Every entry method follows one pattern: store the listener, copy the JSON array element by
     * element into the execute arguments, set the operation, then start the task. An element that
     * getString rejects is logged and its slot is left null.
     */
    public void deleteFile(ResultListener listener, JSONArray jsonArray) {
        this.listener = listener;
        int numItems = jsonArray.length();
        String[] inputs = new String[numItems];
        for (int x = 0; x < numItems; x++) {
            try {
                inputs[x] = jsonArray.getString(x);
            } catch (JSONException e) {
                Log.d("deleteFile", e.toString());
            }
        }

        this.operation = FtpOperation.DELETE;
        // execute returns at once; doInBackground runs on a worker thread with four arguments
        // here: host, user, password and the remote file.
        execute(inputs);
    }

    /**
     * Needs four entries: host, user, password and the remote directory to list.
     */
    public void listFiles(ResultListener listener, JSONArray jsonArray) {
        this.listener = listener;
        int numItems = jsonArray.length();
        String[] inputs = new String[numItems];
        for (int x = 0; x < numItems; x++) {
            try {
                inputs[x] = jsonArray.getString(x);
            } catch (JSONException e) {
                Log.d("listFiles", e.toString());
            }
        }

        this.operation = FtpOperation.LIST;
        execute(inputs);
    }

    /**
     * Shares the rename branch in doInBackground: five entries, with the source and destination
     * remote paths as the last two.
     */
    public void moveFile(ResultListener listener, JSONArray jsonArray) {
        this.listener = listener;
        int numItems = jsonArray.length();
        String[] inputs = new String[numItems];
        for (int x = 0; x < numItems; x++) {
            try {
                inputs[x] = jsonArray.getString(x);
            } catch (JSONException e) {
                Log.d("moveFile", e.toString());
            }
        }

        this.operation = FtpOperation.MOVE;
        execute(inputs);
    }

    /**
     * Five entries; the fourth is the remote file and the fifth the local file it is written to.
     */
    public void receiveFile(ResultListener listener, JSONArray jsonArray) {
        this.listener = listener;
        int numItems = jsonArray.length();
        String[] inputs = new String[numItems];
        for (int x = 0; x < numItems; x++) {
            try {
                inputs[x] = jsonArray.getString(x);
            } catch (JSONException e) {
                Log.d("receiveFile", e.toString());
            }
        }

        this.operation = FtpOperation.DOWNLOAD;
        execute(inputs);
    }

    public void renameFile(ResultListener listener, JSONArray jsonArray) {
        this.listener = listener;
        int numItems = jsonArray.length();
        String[] inputs = new String[numItems];
        for (int x = 0; x < numItems; x++) {
            try {
                inputs[x] = jsonArray.getString(x);
            } catch (JSONException e) {
                Log.d("renameFile", e.toString());
            }
        }

        this.operation = FtpOperation.RENAME;
        execute(inputs);
    }

    /**
     * Five entries; the local file at index 3 is read and stored on the server under the name at
     * index 4.
     */
    public void sendFile(ResultListener listener, JSONArray jsonArray) {
        this.listener = listener;
        int numItems = jsonArray.length();
        String[] inputs = new String[numItems];
        for (int x = 0; x < numItems; x++) {
            try {
                inputs[x] = jsonArray.getString(x);
            } catch (JSONException e) {
                Log.d("sendFile", e.toString());
            }
        }

        this.operation = FtpOperation.UPLOAD;
        execute(inputs);
    }

    @Override
    public Boolean doInBackground(String... inputs) {
        // A new client for each run, so no connection state carries over between loaders.
        FTPClient client = new FTPClient();
        boolean success = false;
        try {
            // A connection attempt gives up after 4000 ms and throws an IOException, which goes to
            // reportFailure.
            client.setConnectTimeout(4000);
            // host, user, password, then the operation's paths
            client.connect(inputs[0], port);
            // success holds the login result; every branch except LIST overwrites it with the
            // operation's own outcome, so for LIST the task returns whether login succeeded.
            success = client.login(inputs[1], inputs[2]);
            // Binary mode sends bytes unchanged, so transferred files are not altered by
            // line-ending conversion.
            client.setFileType(FTP.BINARY_FILE_TYPE);

            switch (this.operation) {
                case UPLOAD: // local source path, remote file name
                    // try-with-resources closes the local stream even when storeFile throws; a
                    // missing local file throws FileNotFoundException, an IOException, before any
                    // transfer.
                    try (FileInputStream input = new FileInputStream(new File(inputs[3]))) {
                        success = client.storeFile(inputs[4], input);
                    }
                    ResultObject uploadResult = new ResultObject("uploadFile");
                    uploadResult.setBoolValue(success);

                    if (this.listener != null) {
                        this.listener.onResult(uploadResult);
                    }
                    break;
                case DOWNLOAD: // remote source path, local destination path
                    // Opening the output creates or truncates the local file before the transfer
                    // starts, so a failed download can leave an empty or partial file.
                    try (FileOutputStream output = new FileOutputStream(new File(inputs[4]))) {
                        success = client.retrieveFile(inputs[3], output);
                    }
                    ResultObject downloadResult = new ResultObject("downloadFile");
                    downloadResult.setBoolValue(success);

                    if (this.listener != null) {
                        this.listener.onResult(downloadResult);
                    }
                    break;
                case LIST: // remote path
                    // Only names are reported, without their directory; an empty listing yields an
                    // empty list.
                    FTPFile[] ftpFiles = client.listFiles(inputs[3]);
                    ResultObject listResult = new ResultObject("listFiles");
                    ArrayList<Object> resultList = new ArrayList<Object>();
                    for (FTPFile file : ftpFiles) {
                        resultList.add(file.getName());
                    }
                    listResult.setObjectValue(resultList);

                    if (this.listener != null) {
                        this.listener.onResult(listResult);
                    }
                    break;
                // Move and rename use the same FTP rename command, so both report under the name
                // renameFile.
                case RENAME:
                case MOVE: // source path, destination path
                    String from = inputs[3];
                    String to = inputs[4];

                    success = client.rename(from, to);
                    ResultObject renameResult = new ResultObject("renameFile");
                    renameResult.setBoolValue(success);

                    if (this.listener != null) {
                        this.listener.onResult(renameResult);
                    }
                    break;
                case DELETE: // remote file name
                    success = client.deleteFile(inputs[3]);
                    ResultObject deleteResult = new ResultObject("deleteFile");
                    deleteResult.setBoolValue(success);

                    if (this.listener != null) {
                        this.listener.onResult(deleteResult);
                    }
                    break;
                default:
                    break;
            }
        } catch (SocketException e) {
            Log.d("Uploader", e.toString());
            success = false;
            reportFailure(e);
        } catch (IOException e) {
            Log.d("Uploader", e.toString());
            success = false;
            reportFailure(e);
        } finally {
            // logout can fail when the connection was never made or has dropped; catching
            // Exception here keeps that from replacing the result already reported.
            try {
                client.logout();
                client.disconnect();
            } catch (Exception e) {
                Log.d("Uploader", e.toString());
            }
        }
        return success;
    }

    /**
     * Tells the listener that the operation failed before the server answered it, such as on a
     * connection failure, a timeout or a missing local file.
     */
    public void reportFailure(IOException e) {
        // Reports under the same result name the success path would use, with error 1 and the
        // exception text, so the listener tells failures apart by the error field.
        if (this.listener != null) {
            ResultObject failure = new ResultObject(RESULT_NAMES[this.operation.ordinal()]);
            failure.setError(1);
            failure.setStringValue(e.toString());
            this.listener.onResult(failure);
        }
    }
}
