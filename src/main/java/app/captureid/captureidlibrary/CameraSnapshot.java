/*
 * Launches the system camera to take a photo into a new file in the app's external pictures
 * directory, shared with the camera app through a FileProvider URI. One static instance is kept
 * and rebound to the latest activity, which receives the outcome. If the file cannot be created,
 * the given listener is told directly.
 */
package app.captureid.captureidlibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.captureid.captureidlibrary.result.ResultListener;
import app.captureid.captureidlibrary.result.ResultObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraSnapshot {

    public static final int CAPTURE_IMAGE_INTENT = 9798;
    public Activity activity;
    public static CameraSnapshot instance;

    public CameraSnapshot(Activity activity){
        this.activity = activity;
    }

    /**
     * The one instance, bound to the activity passed in last.
     */
    static public CameraSnapshot sharedInstance(Activity parent){
        if(instance == null){
            instance = new CameraSnapshot(parent);
        }
        instance.activity = parent;
        return instance;
    }

    /**
     * The name is JPEG_ plus the local time to the second. createTempFile adds random characters,
     * so two calls in the same second still get separate files. Returns null when creation fails.
     */
    public final File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp ;
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public void takeSnapshot(String title, ResultListener resultListener){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File img = createImageFile();
        if (img != null) {
            // getUriForFile throws IllegalArgumentException when this authority or the file's path
            // is not configured for a FileProvider.
            Uri imgUri = FileProvider.getUriForFile(activity.getApplicationContext(),
                    "app.captureid.captureidlibrary.fileprovider",
                    img);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            // The outcome arrives in onActivityResult with request code CAPTURE_IMAGE_INTENT.
            // Nothing is started when no file could be created; the listener hears of that.
            activity.startActivityForResult(takePictureIntent, CAPTURE_IMAGE_INTENT);
        }
        else if (resultListener != null) {
            ResultObject resultObject = new ResultObject("takeSnapshot");
            // Error code 1 with this message marks a file that could not be created; with a null
            // listener the failure goes unreported.
            resultObject.setError(1);
            resultObject.setStringValue("image file could not be created");
            resultListener.onResult(resultObject);
        }
    }
}
