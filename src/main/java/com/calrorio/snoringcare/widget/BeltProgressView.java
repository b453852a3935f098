/*
 * Draws a full-size translucent track with a solid bar over it, anchored at the left, whose width
 * is viewWidth * (1 - progress). A progress of 0 shows a full bar and 1 shows only the track.
 * animateProgress moves progress from 0 to the target over 2 seconds with ease-in-out timing,
 * redrawing on each animation frame. Before any animation runs, progress is 1.0, so only the track
 * shows.
 */
package com.calrorio.snoringcare.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class BeltProgressView extends View {
    public Paint paint;
    public float progress = 1.0f;

    public int viewWidth;
    public int viewHeight;

    public RectF rect;

    public BeltProgressView(Context context) {
        this(context, null);
    }

    public BeltProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeltProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint=new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);

        rect = new RectF();
    }

    public void animateProgress(float requiredProgress){
        // Always starts from 0, not from the current progress, so each call first snaps the bar
        // back to full width.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, requiredProgress);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(2000);
        valueAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = getWidth();
        viewHeight = getHeight();

        rect.set(0, 0, viewWidth, viewHeight);

        paint.setColor(Color.parseColor("#3333fefe"));
        canvas.drawRect(rect, paint);

        // Worked case: with a width of 400 and progress 0.25, the bar's right edge is 400 - 100 =
        // 300.
        rect.set(0, 0, viewWidth - viewWidth * progress, viewHeight);

        paint.setColor(Color.parseColor("#33fefe"));
        canvas.drawRect(rect, paint);
    }
}
