package app.captureid.captureidlibrary;

import app.captureid.actions.ZebraEC30Setup;
import app.captureid.actions.ZebraTC51Setup;
import app.captureid.actions.ZebraTC52Setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.captureid.captureidlibrary.communication.FTPLoader;
import app.captureid.captureidlibrary.result.ResultListener;
import app.captureid.captureidlibrary.result.ResultObject;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Entry point of the library. It owns one CameraScanner and relays its results to every listener
 * registered with addListener.
 */
public class CaptureID implements java.io.Serializable {

    public static final int CAPTUREID_INTENT = 9797;
    /**
     * Process-wide instance used by getSharedLibrary. It keeps a reference to the Activity it was
     * first created with.
     */
    public static CaptureID sharedLibrary = null;
    public Activity activity;
    public ArrayList<ResultListener> resultListeners = new ArrayList<>();
    public ActivityConfig config = new ActivityConfig();
    public CameraScanner cameraScanner = null;
    public CameraSnapshot cameraSnapshot = null;

    /**
     * Creates the library and sets up the camera scanner
     * @param activity Reference to current UI thread
     */
    public CaptureID(Activity activity) {
        this.activity = activity;
        // Field initializers run before this constructor body, so resultRelay already exists when
        // initialize registers it with the scanner.
        initialize();
    }

    /**
     * Returns permissions required by the library
     * @return String array of permissions
     */
    public static String[] getRequiredPermissions() { return CameraScanner.getRequiredPermissions(); }

    /**
     * Static method to call for instance reference to SDK
     * @param activity Reference to current UI thread
     * @return CaptureID instance of current UI thread
     */
    public static CaptureID getSharedLibrary(Activity activity) {
        // The activity argument only matters on the first call. Later calls return the existing
        // instance, still bound to the first activity, even if a different one is passed.
        if (sharedLibrary == null) {
                sharedLibrary = new CaptureID(activity);
        }

        return sharedLibrary;
    }

    /**
     * Lifecycle hook, currently does nothing
     */
    public void pause() {
    }

    /**
     * Lifecycle hook, currently does nothing
     */
    public void destroy() {
    }

    /**
     * Final because the constructor calls it. An override would run before a subclass's own fields
     * were initialized.
     */
    public final void initialize() {

        // Zebra devices get a device specific setup posted to the main thread
        if (Build.MANUFACTURER.equals("Zebra Technologies") ||
                Build.BRAND.equals("Zebra")) {

            // TC52
            if (Build.MODEL.equals("TC52") ||
                    Build.DEVICE.equals("TC52") ||
                    Build.PRODUCT.equals("TC52")) {
                // Posting to the main looper makes the setup run on the UI thread after the
                // current main-thread work, which includes this constructor. It does not run
                // inline.
                new Handler(Looper.getMainLooper()).post(new ZebraTC52Setup(this));
            }

            // TC51
            if (Build.MODEL.equals("TC51") ||
                    Build.DEVICE.equals("TC51") ||
                    Build.PRODUCT.equals("TC51")) {
                new Handler(Looper.getMainLooper()).post(new ZebraTC51Setup(this));
            }

            // EC30
            if (Build.MODEL.equals("EC30") ||
                    Build.DEVICE.equals("EC30RT") ||
                    Build.PRODUCT.equals("EC30PR")) {
                new Handler(Looper.getMainLooper()).post(new ZebraEC30Setup(this));
            }
        }

        // Guard so that calling initialize again neither replaces the scanner nor re-registers the
        // relay.
        if (cameraScanner == null) {
            cameraScanner = CameraScanner.getInstance(this.activity);
            cameraScanner.setResultListener(resultRelay);
        }
    }

    /**
     * Activates the EDK license on the camera scanner when it has a decoder
     * @param companyName Name the license is issued to
     * @param licenseKey License key
     */
    public void activateEDKLicense(String companyName, String licenseKey) {

        // Without a scanner or a decoder the license is silently not applied.
        if (cameraScanner != null) {
            if (cameraScanner.getDecoder() != null) {
                cameraScanner.activateEDKLicense(licenseKey, companyName);
            }
        }
    }

    /**
     * Register a ResultListener to listen for scan results
     * @param listener Implementation of ResultListener callback
     */
    public void addListener(ResultListener listener) {
        // A listener already in the list is not added twice, so it is notified once per result.
        if ((resultListeners != null) && !resultListeners.contains(listener)) {
            resultListeners.add(listener);
        }
    }

    /**
     * Change sound for native barcode scanner beeps
     * @param name Name of sound audio to use
     */
    public void changeBeepPlayerSound(String name) {
        if (cameraScanner != null) {
            cameraScanner.changeBeepPlayerSound(name);
        }
    }

    public void closeSharedLibrary() {
    }

    /**
     * Enable/disable all barcode symbologies
     * @param enable Set true to enable all decoders, false to disable all decoders
     */
    public void enableAllDecoders(boolean enable) {
        if (cameraScanner != null) {
            cameraScanner.enableAllDecoders(enable);
        }
    }

    /**
     * Enable augmented reality highlighting of decoded barcodes
     * @param enable Boolean value True to enable, false to disable
     */
    public void enableAugmentedReality(boolean enable) {
        if (cameraScanner != null) {
            cameraScanner.ar_showVisualizeBarcodes(enable);
        }
    }

    /**
     * Enable/disable the scanner beeps
     * @param enable Boolean true to enable, false to disable
     */
    public void enableBeepPlayer(boolean enable) {
        if (cameraScanner != null) {
            cameraScanner.enableBeepPlayer(enable);
        }
    }

    /**
     * Configure the behavior of the decoder to continuously scan after every barcode decoded or
     * to shutdown the scanner after a barcode is read
     * @param enable Boolean true to enable, false to disable this behavior
     */
    public void enableContinuousScan(boolean enable) {
        if (cameraScanner != null) {
            cameraScanner.enableContinuousScan(enable);
        }
    }

    /**
     * Show/hide the preview control buttons
     * @param enable Boolean true to enable, false to disable this behavior
     */
    public void enablePreviewButtons(boolean enable) {
        if (cameraScanner != null) {
            cameraScanner.enableControlButtons(enable);
        }
    }

    /**
     * Enable vibration on scan
     * @param enable Boolean true to enable vibration on scan
     */
    public void enableVibrateOnScan(boolean enable) {
        if (cameraScanner != null) {
            cameraScanner.enableVibrateOnScan(enable);
        }
    }

    public CameraScanner getCameraScanner() {
        return cameraScanner;
    }

    /**
     * Each call returns a new, independent loader.
     */
    public FTPLoader getFTPLoader() {
        return new FTPLoader();
    }

    /**
     * Removes the ResultListener reference, no further scans will trigger notification
     * @param listener ResultListener reference that was previously set with addListener()
     */
    public void removeListener(ResultListener listener) {
        if (resultListeners != null) {
            resultListeners.remove(listener);
        }
    }

    public void resume() {
    }

    /**
     * Config values to set on the scanner activity before calling startScanner()
     * @param key Config key used for the value
     * @param value The value to assign to the key
     */
    public void setConfigValue(String key, Object value) {
        // Values only take effect when startScanner serializes the config into the launch intent.
        config.putValue(key, value);
    }

    /**
     * Set the number of barcodes to be decoded per scan
     * @param count Number of barcodes
     */
    public void setNumberOfBarcodesToDecode(int count) {
        if (cameraScanner != null) {
            cameraScanner.setNumberOfBarcodesToDecode(count);
        }
    }

    /**
     * Enable/disable picklist mode on the camera scanner
     * @param isPicklist Boolean true for Picklist mode
     */
    public void setPicklistMode(boolean isPicklist) {
        if (cameraScanner != null) {
            cameraScanner.setPicklistMode(isPicklist);
        }
    }

    /**
     * Set symbology parameters for the decoder
     * @param properties JSONArray of symbology properties
     */
    public void setSymbologyProperties(JSONArray properties) {
        if (cameraScanner != null) {
            cameraScanner.setSymbologyProperties(properties);
        }
    }

    /**
     * Starts a decoding session on the camera scanner
     * @param listener Result Listener implementing the decoder callback for each scan
     */
    public void startDecoding(ResultListener listener) {
        if (cameraScanner != null) {
            cameraScanner.startDecoding(listener);
        }
    }

    /**
     * Starts the scanner activity for a result
     * @param isPickList Stored as the "immediate" config value
     * @param listener Not used
     */
    public void startScanner(Boolean isPickList, ResultListener listener) {
        // The scan result comes back through the calling activity's onActivityResult with request
        // code CAPTUREID_INTENT (9797).
        Intent intent = new Intent(activity, CaptureIDActivity.class);
        Bundle bundle = new Bundle();

        // Overwrites any "immediate" value set earlier through setConfigValue.
        config.putValue("immediate", isPickList);
        // ActivityConfig must be Serializable to travel in the Bundle.
        bundle.putSerializable("config", config);
        intent.putExtras(bundle);

        activity.startActivityForResult(intent, CAPTUREID_INTENT);
    }

    /**
     * Records a camera image snapshot to the specified filename
     * @param filename File name to save the camera image
     * @param listener Notified with the result
     */
    public void takeSnapshot(String filename, ResultListener listener) {

        // The snapshot instance is fetched again on every call, using the current activity.
        cameraSnapshot = CameraSnapshot.sharedInstance(this.activity);
        cameraSnapshot.takeSnapshot(filename, listener);
    }

    /**
     * Proxy inner-class that allows the forwarding from CameraScanner to other listeners
     */
    public ResultListener resultRelay = new ResultListener() {
        @Override
        public void onResult(ResultObject resultObject) {
            if (resultListeners != null) {
                // Listeners are called in registration order. Adding or removing a listener from
                // inside onResult modifies the list during iteration and throws
                // ConcurrentModificationException.
                for (ResultListener listener : resultListeners) {
                    listener.onResult(resultObject);
                }
            }
        }
    };
}
