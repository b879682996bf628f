/*
 * Holds one decoded barcode with its symbology, its length and a timestamp fixed when the object
 * is built. Getters expose the values, getShortBarcode gives a shortened display form, and
 * toJSONObject gives symbology name, data and length. The timed-out flag starts false and can only
 * be set to true.
 */
package app.captureid.captureidlibrary.result;

import app.captureid.captureidlibrary.util.SymbologyType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeData implements Serializable {
	public String barcode;
	public String decodeTime;
	public SymbologyType symbologyType;
	public String timestamp;
	public String scanTime;
    public boolean timedOut;
	public Integer length;

    /**
     * The symbology comes first here and the length argument is ignored: the delegate takes the
     * length from barcode, and leaves decode and scan times empty.
     */
    public BarcodeData(SymbologyType symbologyType, String barcode, int length){
        this(barcode, symbologyType, "", "", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"));
    }

    public BarcodeData(String barcode, SymbologyType symbologyType, String decodeTime, String scanTime,SimpleDateFormat dateFormat){
        this.barcode = barcode;
        this.symbologyType = symbologyType;  
        // barcode must be non-null, and length is its character count including any line breaks.
        this.length = barcode.length();
        // Formatted once at construction with the caller's pattern, e.g. MM/dd/yyyy HH:mm:ss when
        // built through the short constructor.
        this.timestamp = dateFormat.format(new Date());
        this.decodeTime = decodeTime;
        this.timedOut = false;
        this.scanTime = scanTime;
    }
    
    public String getBarcode(){
        return barcode;
    }
    
    public String getDecodeTime(){
        return decodeTime;
    }

    public int getFieldCount(){
        return 4;
    }

    public String getLength(){
        return length.toString();
    }

    public String getScanTime(){
        return scanTime;
    }

    public String getShortBarcode(){
        String temp = barcode.replaceAll("(?:\\n|\\r)"," ");
        // Above 24 characters, line breaks become spaces and the first 23 characters are kept plus
        // " ...", so a 30-character value shows as 27 characters. At 24 or fewer, the original
        // barcode is returned with its line breaks.
        if(length>24) {
            return temp.substring(0, 23) + " ...";
        }else{
            return barcode;
        }

    }
    
    public SymbologyType getSymbologyType(){
        return symbologyType;
    }

    public boolean getTimedOut(){
        return timedOut;
    }
    
    public String getTimestamp(){
        return timestamp;
    }

    public void setTimedOut(){
        this.timedOut = true;
    }

    public JSONObject toJSONObject(){
        JSONObject obj = new JSONObject();

        try {
            // Needs a non-null symbologyType. A JSONException from any put is swallowed, so the
            // object keeps only the keys added before it.
            obj.put("SymbologyType", this.symbologyType.Type().name());
            obj.put("Data", barcode);
            obj.put("Length", length);
        } catch (JSONException ex){

        }

        return obj;
    }
}
