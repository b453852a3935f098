package app.listener;

import app.motion.MotionState;

/**
 * Receives the breathing rate (breaths per minute) with the motion state it was measured in.
 */
public interface SnoreEventTarget {
    void onEvent(double rate, MotionState motionState);
}
