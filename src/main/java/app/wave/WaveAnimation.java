/*
 * Fades a stroke Paint from full to 40% opacity and keeps a line's end points relative to their
 * midpoint.
 */
package app.wave;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public class WaveAnimation extends Animation {
    public final Paint paint = new Paint();
    public PointF startPoint, endPoint, midPoint;
    public float startAlpha = 1f, endAlpha = .4f, randomOffset;

    public WaveAnimation(int interval, PointF startPoint, PointF endPoint, int color, int strokeWidth) {
        // Start (0,0) and end (100,50) give midpoint (50,25) and stored points (-50,-25) and
        // (50,25).
        midPoint = new PointF((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2);
        this.startPoint = new PointF(startPoint.x - midPoint.x, startPoint.y - midPoint.y);
        this.endPoint = new PointF(endPoint.x - midPoint.x, endPoint.y - midPoint.y);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void randomizeOffset(int maxOffsetAmount) {
        // nextInt yields 0 to max-1, so the offset is 1 to max, e.g. max 10 and draw 3 give 7; a
        // bound below 1 makes nextInt throw.
        randomOffset = (new Random().nextInt(maxOffsetAmount) * -1) + maxOffsetAmount;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Halfway, interpolatedTime 0.5 gives alpha 0.7, set as 178 of 255.
        applyAlpha(startAlpha + ((endAlpha - startAlpha) * interpolatedTime));
    }

    public void applyAlpha(float alpha) {
        paint.setAlpha((int) (alpha * 255));
    }

}
