/*
 * Four states a motion sample can be tagged with, held in MotionSample.
 */
package app.motion;

public enum MotionState {
	MOTIONLESS,
	MOVE,
	BREATHE,
	AWAKE;
}
