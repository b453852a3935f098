/*
 * When the animator finishes, calls b() on the wrapped WaveView and then sets its l field to
 * false, in that order.
 */
package wave.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.scwang.smartrefresh.header.waveswipe.WaveView;

public class WaveAnimationEndListener extends AnimatorListenerAdapter {

    public final WaveView waveView;

    public WaveAnimationEndListener(WaveView waveView) {
        this.waveView = waveView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        waveView.b();
        waveView.l = false;
    }
}
