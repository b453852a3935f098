/*
 * Draws a pie chart with one wedge per entry up to maxNum, colouring each by cycling through
 * colors. Every wedge gets a leader line with its label and its percentage share. Shares divide by
 * total, which the caller assigns along with values and labels through the public fields, since
 * they have no setters. Whatever angle the drawn wedges leave is filled with the first colour.
 * While values is null or empty, nothing is drawn.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BeltArcView extends View {
    public Paint arcPaint;
    public Paint textPaint;
    public int viewWidth;
    public int centerX;
    public int centerY;
    public int viewHeight;
    public int[] colors = {Color.parseColor("#37a1da"), Color.parseColor("#93cefe"), Color.parseColor("#e3eb00")};
    public double[] values;
    public String[] labels;
    public double total;
    /**
     * The starting value 1000 exceeds most views, so the first draw usually shrinks it; a value
     * set through setRadius is kept only if it fits.
     */
    public int radius = 1000;
    /**
     * Defaults to 0, which draws no wedges and leaves one full circle in the first colour.
     */
    public int maxNum;

    public BeltArcView(Context context) {
        // Paints are created in the two-argument constructor, which this delegates to.
        this(context, null);
    }

    public BeltArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.arcPaint = new Paint();
        this.arcPaint.setStrokeCap(Paint.Cap.ROUND);
        this.arcPaint.setAntiAlias(true);
        this.textPaint = new Paint();
        this.textPaint.setTextSize(40.0F);
        this.textPaint.setStrokeWidth(3.0F);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(-1);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.values != null && this.values.length != 0) {
            this.centerX = (this.getRight() - this.getLeft()) / 2;
            this.centerY = (this.getBottom() - this.getTop()) / 2;
            int minSize = this.viewHeight > this.viewWidth ? this.viewWidth : this.viewHeight;
            // Example: a 700 by 500 view with no padding has minSize 500; 1000 exceeds 250, so
            // radius becomes 500 / 3.5 = 142, and it stays there on later draws.
            if (this.radius > minSize / 2) {
                this.radius = (int) ((double) (minSize - this.getPaddingTop() - this.getPaddingBottom()) / 3.5D);
            }

            canvas.save();
            RectF arcRect = new RectF((float) (this.centerX - this.radius), (float) (this.centerY - this.radius), (float) (this.centerX + this.radius), (float) (this.centerY + this.radius));

            int startAngle = 0;
            // Draws min(maxNum, values.length) wedges; labels must have at least that many
            // entries.
            for (int index = 0; index < (this.maxNum < this.values.length ? this.maxNum : this.values.length); ++index) {
                // Sweep is the value's share of total in degrees; e.g. values 1 and 1 with total 3
                // give two 120-degree wedges.
                float sweepAngle = (float) (this.values[index] * 1.0D / this.total * 360.0D);
                this.arcPaint.setColor(this.colors[index % this.colors.length]);
                canvas.drawArc(arcRect, (float) startAngle, sweepAngle, true, this.arcPaint);
                // The start is truncated to whole degrees after each wedge, so fractions drop; the
                // final fill covers what is left.
                startAngle = (int) ((float) startAngle + sweepAngle);
            }

            // fill the rest of the circle
            this.arcPaint.setColor(this.colors[0]);
            // In the example above, this fills the remaining 120 degrees from 240.
            canvas.drawArc(arcRect, (float) startAngle, 360.0F - (float) startAngle, true, this.arcPaint);
            canvas.restore();
            canvas.save();
            canvas.translate((float) this.centerX, (float) this.centerY);
            this.arcPaint.setStrokeWidth(4.0F);

            int labelAngle = 0;
            for (int index = 0; index < (this.maxNum < this.values.length ? this.maxNum : this.values.length); ++index) {
                float sweepAngle = (float) (this.values[index] * 1.0D / this.total * 360.0D);
                String label = this.labels[index];
                int color = this.colors[index % this.colors.length];
                this.arcPaint.setColor(color);
                // middle of the slice, in radians
                double radian = (double) ((labelAngle * 2 + sweepAngle) / 2.0F) * 3.141592653589793D / 180.0D;
                // The leader runs from 20 px inside the edge to 40 px outside it, along the middle
                // of the wedge.
                float lineEndX = (float) ((double) (this.radius + 40) * Math.cos(radian));
                float lineEndY = (float) ((double) (this.radius + 40) * Math.sin(radian));
                canvas.drawLine((float) ((double) (this.radius - 20) * Math.cos(radian)), (float) ((double) (this.radius - 20) * Math.sin(radian)), lineEndX, lineEndY, this.arcPaint);
                // The horizontal part ends 20 px inside the padded edge on whichever side the
                // leader points.
                float textLineX = lineEndX > 0.0F ? (float) (this.centerX - this.getPaddingRight() - 20) : (float) (-this.centerX + this.getPaddingLeft() + 20);
                canvas.drawLine(lineEndX, lineEndY, textLineX, lineEndY, this.arcPaint);
                int direction = (int) (textLineX - lineEndX);
                Rect bounds = new Rect();
                this.textPaint.getTextBounds(label, 0, label.length(), bounds);
                int textWidth = bounds.width();
                int textHeight = bounds.height();
                // The label sits below the line, to its right when the line goes right, otherwise
                // ending 20 px left of the leader end.
                canvas.drawText(label, 0, label.length(), direction > 0 ? lineEndX + 20.0F : lineEndX - (float) textWidth - 20.0F, lineEndY + (float) textHeight, this.textPaint);
                // Turns degrees back into percent and cuts the text to four characters without
                // rounding; 120 degrees gives "33.3%".
                String percent = (double) sweepAngle / 3.6D + "";
                percent = percent.substring(0, percent.length() <= 4 ? percent.length() : 4) + "%";
                this.textPaint.getTextBounds(percent, 0, percent.length(), bounds);
                // The percent text is placed as if 10 px narrower, so on the left side it sits 10
                // px nearer the leader end.
                textWidth = bounds.width() - 10;
                canvas.drawText(percent, 0, percent.length(), direction > 0 ? lineEndX + 20.0F : lineEndX - (float) textWidth - 20.0F, lineEndY - 5.0F, this.textPaint);
                labelAngle = (int) ((float) labelAngle + sweepAngle);
            }

            canvas.restore();
        }

    }

    public void setTextSize(int textSize) {
        this.textPaint.setTextSize((float) textSize);
        this.invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw spec sizes are kept for the radius check in onDraw.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        this.invalidate();
    }

    public void setMaxNum(int num) {
        this.maxNum = num;
        this.invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Text size follows the radius; e.g. 120 gives 20.
        this.setTextSize(this.radius / 6);
        this.invalidate();
    }
}
