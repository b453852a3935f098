/*
 * Pairs a numeric amplitude with the motion state it was classified under.
 */
package app.motion;

public class MotionSample {
	public double amplitude;
	public MotionState state;

	public MotionSample(double amplitude, MotionState state) {
		this.amplitude = amplitude;
		this.state = state;
	}
}
