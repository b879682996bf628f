package app.captureid.captureidlibrary;

import android.content.Context;

import app.captureid.captureidlibrary.util.SymbologyType;

import java.io.Serializable;

/**
 * Subclasses map their own symbology value onto SymbologyType.
 */
public abstract class BarcodeScanner extends BaseScanner implements Serializable {
    public BarcodeScanner(Context context) {
        super(context);
    }


    public abstract SymbologyType toSymbologyType(Object v);
}
