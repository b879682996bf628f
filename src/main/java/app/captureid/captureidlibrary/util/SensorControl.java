/*
 * Looks up the proximity, light and gravity sensors through the activity's SensorManager and
 * registers a listener at normal delay on each one found. Only the gravity listener does real
 * work: when its three readings move far enough from the stored set, it stores them under lock and
 * hands a copy to each subscribed SensorControlEventListener. The light and proximity listeners
 * only log. onPause and onResume unregister and re-register, and onDestroy unregisters and drops
 * the manager and sensor references.
 */
package app.captureid.captureidlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import app.captureid.captureidlibrary.listeners.SensorControlEventListener;

import java.io.Serializable;
import java.util.ArrayList;

public class SensorControl implements Serializable {

    /**
     * String used for tag when logging events
     */
	public static final String TAG = "SensorControl";

    public Activity activity;

    /**
     * List of subscribed sensor event listeners
     */
    public ArrayList<SensorControlEventListener> listeners = new ArrayList<>();

    /**
     * Sensor object for light sensor
     */
    public Sensor lightSensor = null;

    /**
     * Sensor object for motion sensor
     */
	public Sensor motionSensor = null;

    /**
     * Sensor object for proximity sensor
     */
	public Sensor proximitySensor = null;

    /**
     * Sensor event controlled manager
     */
    public SensorManager sensorManager;

    /**
     * Light sensor enabled flag
     */
    public boolean lightEnabled = false;

    /**
     * Motion sensor enabled flag
     */
    public boolean motionEnabled = false;

    /**
     * proximity sensor enabled flag
     */
    public boolean proximityEnabled = false;

    /**
     * Last coordinates that passed the movement threshold
     */
	public Coordinates currentCoordinates = new Coordinates();
	
	/**
	 * Guards the writes to currentCoordinates in the gravity listener. getCurrentCoordinates reads
	 * without it and returns the shared object itself.
	 */
	public Object lock = new Object();

    /**
     * Listener for movement sensor events
     */
	public SensorEventListener motionListener = new SensorEventListener() {
	    @Override
	    public void onAccuracyChanged(Sensor sensor, int arg1) {
	    }
	
	    @Override
	    public void onSensorChanged(SensorEvent event) {
	        // This is a signed sum of the per-axis differences, so changes on different axes can
	        // cancel. Moving from (0,0,0) to (0.3,-0.3,0) gives 0 and fires nothing, while
	        // (0.3,0,0) gives 0.3 and passes the 0.2 threshold.
	        float totalVal = event.values[0] - currentCoordinates.x + event.values[1] - currentCoordinates.y + event.values[2] - currentCoordinates.z;
	        Coordinates temp = new Coordinates();
	        if(Math.abs(totalVal) > 0.2) {
		        synchronized(lock){
			        // The reading becomes the new baseline, so the next event is compared with it
			        // rather than with the first reading.
			        currentCoordinates.x = event.values[0];
			        currentCoordinates.y = event.values[1];
			        currentCoordinates.z = event.values[2];
		        }

		        //copy handed to the listeners
		        temp.x = event.values[0];
		        temp.y = event.values[1];
		        temp.z = event.values[2];

                if(listeners != null) {
                    // The list is iterated directly, so adding or removing a listener from inside
                    // onMotionThreshold can throw ConcurrentModificationException. A listener
                    // added twice is called twice.
                    for (SensorControlEventListener listener : listeners) {
                        listener.onMotionThreshold(temp);
                    }
                }

		    // Logged only when the threshold is passed, not for every gravity event.
		    Log.v(TAG,
                            event.sensor.getName() + "event: " + event.values[0] + " -- " + event.values[1] + " -- " + event.values[2]);
		    }
	    }
	};

    /**
     * Listener for light sensor events
     */
    public SensorEventListener lightListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int arg1) {}

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Logs the accuracy only; the light reading is not forwarded to any listener.
            Log.v(TAG,
                    event.sensor.getName() + "event: " + event.accuracy);
        }
    };

    /**
     * Listener for proximity sensor events
     */
    public SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int arg1) {}

        @Override
        public void onSensorChanged(SensorEvent event) {
            Log.v(TAG,
                    event.sensor.getName() + "event: " + event.accuracy);
        }
    };

    public SensorControl(Activity pActivity){
        activity = pActivity;

        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

        // Without a sensor service, no sensors are looked up and every enabled flag stays false,
        // so the register and unregister methods do nothing.
        if(sensorManager != null){
            if(detectSensors() > 0) {
                registerListeners();
            }
        }
    }

    /**
     * Detects the available sensors
     *
     * @return number of sensors found
     */
    public final int detectSensors(){
        // Each sensor type found sets its field and enabled flag. Types the device lacks leave
        // them at null and false and add nothing to the count.
        int count = 0;

        //detect proximity sensor
        if(sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	        proximityEnabled = true;
            count++;
        }

        //detect light sensor
        if(sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
	        lightEnabled = true;
            count++;
        }

        // The motion sensor is the gravity sensor, so motionListener receives gravity readings.
        if(sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null){
            motionSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            motionEnabled = true;
            count++;
        }

        return count;
    }
    
    public void addEventListener(SensorControlEventListener eventListener){
        listeners.add(eventListener);
    }

    public final void registerListeners(){
        // Guarded by the enabled flags and the manager, so after onDestroy, or on a device without
        // these sensors, nothing is registered.
        if(lightEnabled && sensorManager != null){
            sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        if(motionEnabled && sensorManager != null){
            sensorManager.registerListener(motionListener, motionSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        if(proximityEnabled && sensorManager != null){
            sensorManager.registerListener(proximityListener,proximitySensor,SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public final void unregisterListeners(){
        if(motionEnabled && sensorManager != null){
            // Removes this listener from every sensor it was registered on.
            sensorManager.unregisterListener(motionListener);
        }

        if(lightEnabled && sensorManager != null){
            sensorManager.unregisterListener(lightListener);
        }

        if(proximityEnabled && sensorManager != null){
            sensorManager.unregisterListener(proximityListener);
        }
    }

    public Coordinates getCurrentCoordinates(){
	    return currentCoordinates;
    }

    /**
     * The enabled flags stay true but the manager becomes null, so a later onResume registers
     * nothing.
     */
    public void onDestroy(){
        unregisterListeners();

        proximitySensor = null;
        motionSensor = null;
        lightSensor = null;
        sensorManager = null;
    }

    public void onPause(){
        unregisterListeners();
    }

    public void onResume(){
        registerListeners();
    }
    
    public void removeEventListener(SensorControlEventListener eventListener){
        // Removes the first equal entry; a listener that was never added leaves the list
        // unchanged.
        if(listeners != null && listeners.size() > 0){
            listeners.remove(eventListener);
        }
    }

    /**
     * Represents sensor event coordinates
     */
	public class Coordinates{
		public float x = 0;
		public float y = 0;
		public float z = 0;
	}
}
