/*
 * Maps progress to two parabolic bumps: height 0.6 centred at 0.125, and height 0.3 centred at
 * 0.625. Each is zero at its ends, and the output is zero elsewhere, including at 1.
 */
package wave.animation;

import android.view.animation.Interpolator;

public class WaveInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        if (input < 0.25f) {
            return (float) Math.pow(input - 0.125, 2) * -38.4f + 0.6f;
        } else if (input >= 0.5f && input < 0.75f) {
            return (float) Math.pow(input - 0.625, 2) * -19.2f + 0.3f;
        } else {
            return 0f;
        }
    }
}
