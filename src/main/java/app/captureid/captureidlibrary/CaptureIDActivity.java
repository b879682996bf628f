package app.captureid.captureidlibrary;

import app.captureid.actions.FullScreenRequest;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

import app.captureid.captureidlibrary.result.ResultListener;
import app.captureid.captureidlibrary.result.ResultObject;

import java.util.ArrayList;

/**
 * Full-screen scanner activity launched by CaptureID.startScanner. It attaches the shared
 * CameraScanner to itself.
 */
public class CaptureIDActivity extends Activity implements java.io.Serializable {

    /**
     * Interface to the camera scanner
     */
    public CameraScanner cameraScanner;

    public ArrayList<ResultListener> resultListeners = new ArrayList<>();

    /**
     * Reads the config passed with the intent
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No fragment state is restored: onPostCreate opens the scanner fragment anew, and a copy
        // restored after a rotation would have no activity.
        super.onCreate(null);

        try {
            ActivityConfig config = (ActivityConfig) this.getIntent().getSerializableExtra("config");
        } catch (Exception e) {
        }
    }

    /**
     * Close the camera, stop the decoder as well
     */
    @Override
    public void onBackPressed() {
        // Decoding is stopped before the preview is torn down.
        cameraScanner.stopDecoding();
        cameraScanner.stopCameraPreview();

        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive RESULT_CANCELED.
        setResult(RESULT_CANCELED, null);

        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        if (cameraScanner == null) {
            cameraScanner = CameraScanner.getInstance(this);
        }

        // The scanner may be shared and still bound to an earlier context, so it is re-pointed at
        // this activity and its relay on every creation.
        cameraScanner.setContext(this);
        cameraScanner.setResultListener(resultRelay);
        cameraScanner.startFullScreen(new FullScreenRequest(this));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Proxy inner-class that forwards scan results to the registered listeners
     */
    public ResultListener resultRelay = new ResultListener() {
        @Override
        public void onResult(ResultObject resultObject) {
            if (resultListeners != null) {
                for (ResultListener listener : resultListeners) {
                    listener.onResult(resultObject);
                }
            }
        }
    };
}
