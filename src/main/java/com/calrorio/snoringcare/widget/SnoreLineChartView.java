/*
 * Draws an area chart of sample values over a time window. setData stores the values and the start
 * and end times. onDraw lays out a labelled grid and fills the area under the values.
 * startAnimation reveals the points from left to right by raising animatedCount on each animation
 * frame. The vertical scale is worked out again on every draw from the largest value, rounded up
 * to the next hundred. The grid and time labels are drawn whatever the data holds, but the curve
 * appears only once at least three points are held.
 */
package com.calrorio.snoringcare.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

public class SnoreLineChartView extends View {
    /**
     * Held by reference: setData stores the caller's list itself. The list starts empty.
     */
    public ArrayList<Float> dataPoints;
    public int leftMargin;
    public int bottomMargin;
    public Paint textPaint;
    public Paint gridPaint;
    public Paint fillPaint;
    public float maxValue;
    public int width;
    public int height;
    /**
     * Number of leading points the curve draws. It starts at 3, so a short series shows before any
     * animation runs, and onDraw clamps it to the list size.
     */
    public int animatedCount;
    public LinearGradient fillGradient;
    public Path linePath;
    /**
     * Point count fixed when setData runs. It is the horizontal divisor, so the x step per point
     * is (width - leftMargin) / dataCount.
     */
    public int dataCount;
    public long startTime;
    public long endTime;

    public SnoreLineChartView(Context context) {
        this(context, null);
    }

    public SnoreLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnoreLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.animatedCount = 3;
        this.leftMargin = 50;
        this.bottomMargin = 100;
        this.dataPoints = new ArrayList<>();
        this.gridPaint = new Paint();
        this.gridPaint.setStrokeWidth(1.0f);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setColor(Color.parseColor("#1a3772"));
        this.fillPaint = new Paint();
        this.fillPaint.setStrokeWidth(5.0f);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        // Unit 2 is COMPLEX_UNIT_SP, so the label size is 10sp and follows the user's font scale.
        int textSize = (int) TypedValue.applyDimension(2, 10, getResources().getDisplayMetrics());
        this.textPaint.setTextSize(textSize);
        this.linePath = new Path();
    }

    /**
     * Lists with fewer than three values are ignored and the previous data stays in place, but the
     * time window is replaced on every call.
     */
    public void setData(ArrayList<Float> data, long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        if (data.size() >= 3) {
            this.dataPoints = data;
            this.dataCount = this.dataPoints.size();
        }
    }

    public void startAnimation() {
        this.animatedCount = 0;
        // Animates from 0 to the point count over two seconds, easing in and out. Each frame
        // stores the current count and requests a redraw, so onDraw draws that many points.
        ValueAnimator animator = ValueAnimator.ofInt(0, this.dataPoints.size());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                SnoreLineChartView.this.animatedCount = ((Integer) animation.getAnimatedValue()).intValue();
                SnoreLineChartView.this.invalidate();
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(2000);
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.width = getWidth();
        this.height = getHeight();
        // Starts at about minus two to the 31st, so the scan below keeps the largest point.
        float v = -2.14748365E9f;
        for (int index = 0; index < this.dataPoints.size(); index++) {
            float f = this.dataPoints.get(index).floatValue();
            v = f > v ? f : v;
        }
        // Rounds down to a multiple of 100 and then adds 100. A maximum of 250 gives 300, and a
        // maximum of exactly 300 gives 400, so the peak stays below the top grid line.
        this.maxValue = (v - (v % 100.0f)) + 100.0f;
        // An empty list leaves the scan at its start value, so a fixed scale of 100 is used
        // instead.
        if (this.dataPoints.isEmpty()) {
            this.maxValue = 100.0f;
        }
        // Color -1 is opaque white, used for the value labels.
        this.textPaint.setColor(-1);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        // Six horizontal lines split the plot height (height minus bottomMargin) into fifths. Even
        // rows span the full width; odd rows start just left of the plot and carry a value label.
        for (int i = 0; i < 6; i++) {
            if (i % 2 == 0) {
                float f = (((float) i) * ((float) (this.height - this.bottomMargin))) / 5.0f;
                canvas.drawLine(0.0f, f, (float) this.width, f, this.gridPaint);
            } else {
                float f = (((float) i) * ((float) (this.height - this.bottomMargin))) / 5.0f;
                canvas.drawLine((float) (this.leftMargin - 5), f, (float) this.width, f, this.gridPaint);
                int topValue = (int) this.maxValue;
                // The label for row i is topValue - (topValue / 5) * i, using integer division.
                // For a top value of 300, rows 1, 3 and 5 read 240, 120 and 0. The text baseline
                // is the grid line itself, so the text sits just above it.
                canvas.drawText(String.valueOf(topValue - topValue / 5 * i), 0.0f, ((this.height - this.bottomMargin) * i) / 5.0f, this.textPaint);
            }
        }
        this.textPaint.setColor(Color.parseColor("#8595ba"));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // Sixteen vertical lines split the plot width into fifteen columns, each shifted 1px to
        // the left.
        for (int i = 0; i < 16; i++) {
            float f = (((float) i) * ((float) (this.width - this.leftMargin))) / 15.0f;
            f = (((float) this.leftMargin) + f) - 1.0f;
            canvas.drawLine(f, 0.0f, f, (float) (this.height - this.bottomMargin), this.gridPaint);
            // Time labels go only on odd columns 1 to 13. Column 15, the right edge, is left out.
            if (!(i % 2 == 0 || i >= 15)) {
                // Linear interpolation across the window in milliseconds. For example, a 7.5-hour
                // window advances 30 minutes per column.
                String time = DateFormat.format("HH:mm", (((this.endTime - this.startTime) * ((long) i)) / 15) + this.startTime).toString();
                canvas.drawText(time, (((((float) i) * ((float) (this.width - this.leftMargin))) / 15.0f) + ((float) this.leftMargin)) - 1.0f, ((float) this.height) - (((float) this.bottomMargin) / 2.0f), this.textPaint);
            }
        }
        if (this.dataPoints.size() >= 3) {
            v = -2.14748365E9f;
            for (int i = 0; i < this.dataPoints.size(); i++) {
                float f = this.dataPoints.get(i).floatValue();
                v = f > v ? f : v;
            }
            this.maxValue = (v - (v % 100.0f)) + 100.0f;
            // The gradient runs from half the height down to the bottom. It is built only on the
            // first draw that has data, so it keeps the height seen at that time.
            if (this.fillGradient == null) {
                this.fillGradient = new LinearGradient(0.0f, ((float) this.height) / 2.0f, 0.0f, (float) this.height, new int[]{Color.parseColor("#3333fefe"), Color.parseColor("#2933fefe"), Color.parseColor("#1f33fefe"), Color.parseColor("#1533fefe"), Color.parseColor("#0b33fefe"), Color.parseColor("#0133fefe")}, null, Shader.TileMode.CLAMP);
            }
            this.fillPaint.setShader(this.fillGradient);
            this.linePath.reset();
            // The path starts at the plot's bottom-left corner, so the fill closes against the
            // baseline.
            this.linePath.moveTo((float) this.leftMargin, (float) (this.height - this.bottomMargin));
            // Clamped so the loop never indexes past the list.
            this.animatedCount = Math.min(this.animatedCount, this.dataPoints.size());
            for (int i = 0; i < this.animatedCount; i++) {
                // Point i sits at x = leftMargin + (i + 1) * (width - leftMargin) / dataCount and
                // y = (1 - value / maxValue) * plotHeight. With a 500px plot height and a maxValue
                // of 300, a value of 150 lands at y = 250.
                this.linePath.lineTo(((((float) (this.width - this.leftMargin)) / ((float) this.dataCount)) * ((float) (i + 1))) + ((float) this.leftMargin), (1.0f - (this.dataPoints.get(i).floatValue() / this.maxValue)) * ((float) (this.height - this.bottomMargin)));
            }
            // Drops back to the baseline under the last drawn point, giving the fill a closed
            // outline.
            this.linePath.lineTo(((((float) (this.width - this.leftMargin)) / ((float) this.dataCount)) * ((float) this.animatedCount)) + ((float) this.leftMargin), (float) (this.height - this.bottomMargin));
            this.fillPaint.setStyle(Paint.Style.FILL);
            // The same path is first filled with the gradient and then stroked 5px wide, by
            // switching the paint style between the two passes.
            canvas.drawPath(this.linePath, this.fillPaint);
            this.fillPaint.setStyle(Paint.Style.STROKE);
            this.fillPaint.setColor(Color.parseColor("#33fefe"));
            canvas.drawPath(this.linePath, this.fillPaint);
        }
    }
}
