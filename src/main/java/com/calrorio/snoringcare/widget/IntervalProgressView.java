/*
 * Draws five equal cells in a row as a 0..5 level meter. All cells are first painted in one
 * colour, then the first progress cells are painted again in a second colour. setProgress clamps
 * the level and triggers the redraw.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class IntervalProgressView extends View{

    public Paint paint;
    public RectF rect;
    public int cellWidth;
    public int viewHeight;
    public int progress;

    public IntervalProgressView(Context ctx) {
        this(ctx, null);
    }

    public IntervalProgressView(Context ctx, AttributeSet attr) {
        this(ctx, attr, 0);
    }

    public IntervalProgressView(Context ctx, AttributeSet attr, int defStyle) {
        super(ctx, attr, defStyle);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
        progress = 0;
    }

    // Five cells spaced 1.75 cell widths apart; the first `progress` cells are highlighted
    @Override public void draw(Canvas canvas) {
        super.draw(canvas);
        // The width is split into eighths. Five cells with 0.75-cell gaps take 4 × 1.75 + 1 = 8
        // cells, so the last cell ends at the right edge, apart from the truncation of cellWidth.
        cellWidth = getWidth() / 8;
        viewHeight = getHeight();

        paint.setColor(Color.parseColor("#3333fefe"));
        for (int i = 0; i < 5; ++i) {
            rect.set(i * 1.75f * cellWidth, 0,
                    i * 1.75f * cellWidth + cellWidth, viewHeight);
            canvas.drawRect(rect, paint);
        }

        paint.setColor(Color.parseColor("#33fefe"));
        // progress is kept in 0..5 by setProgress, so this loop never paints past the fifth cell.
        for (int i = 0; i < progress; ++i) {
            rect.set(i * 1.75f * cellWidth, 0,
                    i * 1.75f * cellWidth + cellWidth, viewHeight);
            canvas.drawRect(rect, paint);
        }
    }

    public void setProgress(int value) {
        // For example, setProgress(-2) highlights no cells and setProgress(9) highlights all five.
        if (value < 0) value = 0;
        progress = value > 5 ? 5 : value;
        invalidate();
    }
}
