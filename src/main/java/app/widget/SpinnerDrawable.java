/*
 * Draws a twelve-spoke spinner whose spokes differ in alpha around the circle, and turns it in
 * 30-degree steps. A ValueAnimator drives rotation through onAnimationUpdate, which calls
 * invalidateSelf so that draw runs again with the new angle.
 */
package app.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.view.animation.LinearInterpolator;

public class SpinnerDrawable extends PaintDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

	public ValueAnimator animator;
	public int lastWidth = 0;
	public int lastHeight = 0;
	public int rotation = 0;
	public Path spokePath = new Path();

	public SpinnerDrawable() {
		super();
		// Values run linearly from 30 to 3600 every ten seconds and restart forever.
		animator = ValueAnimator.ofInt(30, 30 * 120);
		animator.setDuration(10000);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bound = getBounds();
		int width = bound.width();
		int height = bound.height();
		// A width of 200 gives a radius of 10, so a spoke spans x 140 to 200; the max call keeps
		// the radius at least 1.
		int radius = Math.max(1, width / 20);
		if (lastWidth != width || lastHeight != height) {
			spokePath.reset();
			spokePath.addCircle(width - radius, height / 2, radius, Path.Direction.CW);
			spokePath.addRect(width - radius * 5, height / 2 - radius, width - radius, height / 2 + radius, Path.Direction.CW);
			spokePath.addCircle(width - radius * 5, height / 2, radius, Path.Direction.CW);
			lastWidth = width;
			lastHeight = height;
		}
		// The save and restore calls keep these rotations off any later drawing on the canvas.
		canvas.save();
		canvas.rotate(rotation, width / 2, height / 2);
		for (int i = 0; i < 12; i++) {
			paint.setAlpha(17 * (5 + i));
			canvas.rotate(30, width / 2, height / 2);
			canvas.drawPath(spokePath, paint);
		}
		canvas.restore();
	}

	@Override
	public void start() {
		if (!animator.isRunning()) {
			// This is guarded by isRunning, so repeated start calls do not register this listener
			// twice.
			animator.addUpdateListener(this);
			animator.start();
		}
	}

	@Override
	public void stop() {
		if (animator.isRunning()) {
			animator.removeAllListeners();
			animator.removeAllUpdateListeners();
			animator.cancel();
		}
	}

	@Override
	public boolean isRunning() {
		return animator.isRunning();
	}

	// AnimatorUpdateListener
	@Override
	public void onAnimationUpdate(final ValueAnimator animation) {
		// Integer division snaps the value down to a multiple of 30, so 95 becomes 90 and the
		// spinner jumps a whole spoke at a time.
		rotation = ((int) animation.getAnimatedValue()) / 30 * 30;
		invalidateSelf();
	}

}
