/*
 * Abstract base for scanners: subclasses implement lifecycle, decoding and configuration. This
 * class holds the context, the availability and multi-barcode flags and a single result listener,
 * to which notifyListener forwards results.
 */
package app.captureid.captureidlibrary;

import android.content.Context;

import app.captureid.captureidlibrary.result.ResultListener;
import app.captureid.captureidlibrary.result.ResultObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public abstract class BaseScanner implements Serializable {
    public static ArrayList<String> _permissions = new ArrayList<String>();
    public Context _context;
    public ResultListener _listener = null;
    /**
     * Both flags start false and are never set by this class.
     */
    public boolean _isScannerAvailable = false;
    public boolean _hasMultiBarcodeSupport = false;

    public BaseScanner(Context context) {
        this._context = context;
    }

    /**
     * The shared list is cleared before it is copied, so the returned array is empty.
     */
    public static String[] getRequiredPermissions(){
        _permissions.clear();
        String[] str = new String[_permissions.size()];
        return _permissions.toArray(str);
    }


    public abstract void onResume();

    public abstract void onPause();

    public abstract void startDecoding(ResultListener listener);

    public abstract void stopDecoding();

    public abstract void enableAllDecoders(boolean enableLocal);

    public abstract void setNumberOfBarcodesToDecode(int number);

    public abstract void setSymbologyProperties(JSONArray symbologyConfigs);

    public abstract void onDestroy();

    public boolean isScannerAvailable() {
        return _isScannerAvailable;
    }

    public boolean hasMultiBarcodeSupport() {
        return _hasMultiBarcodeSupport;
    }

    public abstract void enableBeepPlayer(boolean enable);

    /**
     * Results are dropped when no listener is set.
     */
    public void notifyListener(ResultObject results) {
        if (_listener != null) {
            _listener.onResult(results);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops delivery.
     */
    public void setResultListener(ResultListener listener) {
        _listener = listener;
    }

}
