/*
 * Text view that draws a horizontal rule under each line of text before drawing the text itself.
 * onDraw divides the padded height evenly by the line count and draws one rule per row. The color
 * and stroke width can be changed at run time through setters that update the paint and redraw.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class UnderLineTextView extends AppCompatTextView {
    public Paint underlinePaint;
    public int underLineColor;
    /**
     * Starts at one density unit, which is 1dp in pixels.
     */
    public float underlineWidth;
    public float density;

    public UnderLineTextView(Context context) {
        this(context, null, 0);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.density = context.getResources().getDisplayMetrics().density;
        this.underLineColor = Color.parseColor("#23478c");
        this.underlineWidth = this.density;
        new Rect();
        this.underlinePaint = new Paint();
        this.underlinePaint.setStyle(Paint.Style.STROKE);
        this.underlinePaint.setColor(this.underLineColor);
        this.underlinePaint.setStrokeWidth(this.underlineWidth);
    }

    public int getUnderLineColor() {
        return this.underLineColor;
    }

    public float getUnderlineWidth() {
        return this.underlineWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingStart = getPaddingStart();
        int paddingEnd = getPaddingEnd();
        int width = getWidth();
        float height = ((float) (getHeight() - paddingBottom)) - ((float) paddingTop);
        float lineCount = (float) getLineCount();
        // Rows are equal slices of the padded height, not the TextView's own line metrics. For
        // example, 100px across 2 lines puts rules at paddingTop + 50 and paddingTop + 100.
        float lineHeight = height / lineCount;
        int next = 0;
        while (true) {
            int line = next;
            // With no lines, the loop draws nothing and goes straight to the text.
            if (((float) line) < lineCount) {
                next = line + 1;
                float baseline = (((float) next) * lineHeight) + ((float) paddingTop);
                // The last rule moves down by half the bottom padding, into the padding area.
                if (((float) line) == lineCount - 1.0f) {
                    baseline += ((float) paddingBottom) / 2.0f;
                }
                canvas.drawLine((float) paddingStart, baseline, (float) (width - paddingEnd), baseline, this.underlinePaint);
            } else {
                // Drawing the text after the rules places it on top of them.
                super.onDraw(canvas);
                return;
            }
        }
    }

    public void setUnderLineColor(int underLineColor) {
        this.underLineColor = underLineColor;
        this.underlinePaint.setColor(underLineColor);
        invalidate();
    }

    public void setUnderlineWidth(float underlineWidth) {
        this.underlineWidth = underlineWidth;
        this.underlinePaint.setStrokeWidth(underlineWidth);
        invalidate();
    }
}
