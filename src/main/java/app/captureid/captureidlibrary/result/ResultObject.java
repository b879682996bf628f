/*
 * Carries the outcome of a named call: an error code plus slots for an int, string, boolean, long,
 * float and a list of objects, each starting at zero, empty or false. The typed constructors fill
 * one slot on top of those defaults, and setters change the rest. toJSON puts every slot into one
 * JSON object and wraps it in a one-element array. toJsonArray flattens the object list into a
 * single array and converts only the element types it recognises.
 */
package app.captureid.captureidlibrary.result;

import android.util.Log;

import app.captureid.captureidlibrary.util.Size;
import app.captureid.captureidlibrary.util.StringList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates the data returned from a function call
 *
 */
public class ResultObject implements Serializable {
	public final static String TAG = "ResultObject";

    public String functionName;
    public int error;
    public int intValue;
    public String stringValue;
    public boolean boolValue;
    public Long longValue;
    public Float floatValue;
    public ArrayList<Object> objectValue;


    /**
     * Every other constructor runs this first, so a slot is null only if setLongValue or
     * setObjectValue later stores null.
     */
    public ResultObject(String functionName){
        this.functionName = functionName;
        error = 0;
        floatValue = 0f;
        longValue = 0l;
        stringValue = "";
        intValue = 0;
        boolValue = false;
        objectValue = new ArrayList<Object>();
    }

	public ResultObject(String functionName, int value){
        this(functionName);
	    intValue = value;
	}

    public ResultObject(String functionName, boolean value){
        this(functionName);
        boolValue = value;
    }

    public ResultObject(String functionName, float value){
        this(functionName);
        floatValue = value;
    }

    public ResultObject(String functionName, long value){
        this(functionName);
        longValue = value;
    }

    public boolean getBoolValue(){
        return boolValue;
    }

    public int getError(){
        return error;
    }
    
    public Float getFloatValue(){
        return floatValue;
    }

    public String getFunctoinName(){
        return functionName;
    }

    public int getIntValue(){
        return intValue;
    }

    public Long getLongValue(){
        return longValue;
    }

    public ArrayList<Object> getObjectValue(){
        return objectValue;
    }

    public String getStringValue(){
        return stringValue;
    }

    public void setBoolValue(boolean value){
        boolValue = value;
    }

    public void setError(int error){
        this.error = error;
    }
    
    public void setFloatValue(float value){
        floatValue = value;
    }

    public void setIntValue(int value){
        intValue = value;
    }

    /**
     * Takes a boxed Long, so null can be stored; toJSON then passes it to JSONObject.put, which
     * drops the longValue key for a null value.
     */
    public void setLongValue(Long value){
        longValue = value;
    }

    public void setObjectValue(ArrayList<Object> value){
        objectValue = value;
    }

    public void setStringValue(String value){
        stringValue = value;
    }

    public JSONArray toJSON(){
        JSONObject obj = new JSONObject();

        try{
            // Keys are fixed strings that consumers of this JSON read; the list goes out under
            // objValue, not objectValue.
            obj.put("FunctionName",functionName);
            obj.put("error",error);
            obj.put("intValue",intValue);
            obj.put("stringValue",stringValue);
            obj.put("boolValue",boolValue);
            obj.put("longValue", longValue);
            obj.put("floatValue",floatValue);
            // A JSONException from toJsonArray or from any put is only logged, so the object may
            // lack the keys that would have followed.
            obj.put("objValue",toJsonArray(objectValue));
        }catch (JSONException ex){
            Log.d(TAG,ex.getMessage());
        }

        // The single object is always wrapped in an array, so consumers read it at index 0.
        JSONArray arr = new JSONArray();
        arr.put(obj);
        return arr;
    }

    public final JSONArray toJsonArray(ArrayList<Object> values) throws JSONException{
        JSONArray jsonArray = new JSONArray();

        if(values != null){
            for(Object o : values) {
                JSONObject obj = new JSONObject();

                // Each element is tested against these types in this order. Anything else, such as
                // null, an Integer or an int[], adds nothing.
                if(o instanceof Size){
                    Size sz = (Size)o;
                    jsonArray.put(sz.toJSONObject());
                }
                else if (float[].class.isInstance(o)) {
                    // Primitive arrays are spread into the flat array, so a float[] {1.5, 2.5}
                    // followed by the String "a" yields [1.5, 2.5, "a"], with no boundary between
                    // list elements.
                    for (float item : (float[])o)
                        jsonArray.put(item);
                }
                else if (long[].class.isInstance(o)) {
                    for (long item : (long[])o)
                        jsonArray.put(item);
                }
                else if(o instanceof StringList){
                    // StringList and String[] elements are likewise appended one string at a time.
                    Iterator<String> iterator = ((StringList)o).iterator();

                    while(iterator.hasNext()){
                        jsonArray.put(iterator.next());
                    }
                }
                else if(String[].class.isInstance(o)){
                    for( String item : (String[])o){
                        jsonArray.put(item);
                    }
                }
                else if(o instanceof BarcodeDataList){
                    BarcodeDataList tmp = (BarcodeDataList)o;

                    for(int i = 0; i < tmp.size(); i++){
                        // Each BarcodeData becomes one JSON object through its toJSONObject, so a
                        // list of three barcodes adds three objects.
                        jsonArray.put(tmp.get(i).toJSONObject());
                    }

                }
                else if(o instanceof String){
                    jsonArray.put(o);
                }
            }
        }
        // A null or empty list gives an empty array.
        return jsonArray;
    }
}
