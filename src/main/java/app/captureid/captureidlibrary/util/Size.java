package app.captureid.captureidlibrary.util;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class extension for Quasavex Size
 */
public class Size extends com.quasavex.util.Size implements Serializable {

    public static final String TAG = "Size";

    /**
     * Adds getters and JSON output over the width and height fields of com.quasavex.util.Size.
     */
    public Size(int width, int height) {
        super(width, height);
    }

    public int getHeight(){
        return this.height;
    }

    public int getWidth(){
        return this.width;
    }

    /**
     * ResultObject.toJsonArray nests this object once for every Size entry in a result.
     */
    public JSONObject toJSONObject(){
        JSONObject obj = new JSONObject();

        try {
            obj.put("height", this.height);
            obj.put("width", this.width);
        }catch (JSONException e){
            Log.d(TAG,e.getMessage());
        }
        return obj;
    }
}
