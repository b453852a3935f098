/*
 * Clips an image view to a rectangle with rounded corners of 8 dp before the image is drawn.
 * onLayout records the size and onDraw rebuilds the outline from it on each draw, so nothing is
 * clipped before the first layout.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    public int radius;
    public Path clipPath = new Path();
    public float viewWidth;
    public float viewHeight;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float r = 8;
        // 8 dp in pixels, e.g. 24 px at density 3.
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, r, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A view no larger than the radius in either direction is drawn without clipping.
        if (viewWidth > radius && viewHeight > radius) {
            clipPath.reset();
            clipPath.moveTo(radius, 0);
            clipPath.lineTo(viewWidth - radius, 0);
            // Each corner is a quadratic curve with its control point at the rectangle's corner,
            // close to a quarter circle.
            clipPath.quadTo(viewWidth, 0, viewWidth, radius);
            clipPath.lineTo(viewWidth, viewHeight - radius);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - radius, viewHeight);
            clipPath.lineTo(radius, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight - radius);
            clipPath.lineTo(0, radius);
            clipPath.quadTo(0, 0, radius, 0);
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
