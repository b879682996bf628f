package app.captureid.captureidlibrary.listeners;

import app.captureid.captureidlibrary.util.SensorControl;

/**
 * Receives the motions SensorControl finds above its threshold.
 */
public interface SensorControlEventListener {

    void onMotionThreshold(SensorControl.Coordinates coordinates);
}
