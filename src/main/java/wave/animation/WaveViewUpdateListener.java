/*
 * On each animation frame, copies the animator's current value into the WaveView's j field and
 * schedules a redraw. The animator must produce Float values, or the cast throws
 * ClassCastException.
 */
package wave.animation;

import android.animation.ValueAnimator;

import com.scwang.smartrefresh.header.waveswipe.WaveView;

public class WaveViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final WaveView waveView;

    public WaveViewUpdateListener(WaveView waveView) {
        this.waveView = waveView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        waveView.j = (float) animation.getAnimatedValue();
        waveView.postInvalidateOnAnimation();
    }
}
