package app.captureid.captureidlibrary;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serialization only succeeds if every stored value is itself serializable.
 */
public class ActivityConfig implements Serializable {

    public HashMap<String, Object> values = new HashMap<>();

    /**
     * Returns null both for a missing key and for a key stored with null.
     */
    public Object getValue(String key) {
        return values.get(key);
    }

    public void putValue(String key, Object value) {
        values.put(key, value);
    }


}
