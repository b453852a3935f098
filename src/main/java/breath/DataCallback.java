package breath;

import app.motion.MotionState;

/**
 * Results of sensor.SensorClient from the belt's 3-axis stream.
 */
public interface DataCallback {
    /** breaths per minute over the last 10 s, and the state the belt's movement shows */
    void onMotionState(double value, MotionState motionState);

    /** 200 s without breathing: the belt is off */
    void onStopped();

    void onMotionUpdate(double value, MotionState motionState);

    /** a breathing pause ended; its length in seconds */
    void onSnoreValue(float snoreValue);

    void onRespRate(int respRate);

    /** breaths per minute and breathing amplitude over the last 10 s */
    void onBreathData(double rate, double env);

    void onRatio(float value, float total);

    /** breathing came back after a quiet run */
    void onStarted();
}
