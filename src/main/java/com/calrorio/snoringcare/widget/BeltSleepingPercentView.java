/*
 * Draws a horizontal progress bar: a dark rounded track across the whole view, a rounded fill in
 * barColor covering the fraction `percent` of the width, and, just right of the fill's end, the
 * percentage in white above `label` in grey. All inputs are public fields that onDraw reads on
 * every pass, so callers set them and then request a redraw.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BeltSleepingPercentView extends View {

    public Paint paint;

    public int viewWidth,viewHeight;

    public RectF barRect;

    /**
     * Fraction of the width, not a 0–100 value: 0.25 on a 400px view fills to x=100 and prints
     * "25.0%".
     */
    public float percent = 0f;

    public String label = "";

    public String barColor = "#33fefe";

    public DecimalFormat percentFormat;

    public BeltSleepingPercentView(Context context) {
        this(context, null);
    }

    public BeltSleepingPercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeltSleepingPercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        barRect = new RectF();
        // US symbols keep the decimal separator a dot, which the Float.parseFloat call in onDraw
        // needs to read the formatted text back.
        percentFormat = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
    }

    public final int toPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        barRect.set(0, 0, viewWidth, viewHeight);
        paint.setColor(Color.parseColor("#1b335d"));
        canvas.drawRoundRect(barRect, toPx(2), toPx(2), paint);
        barRect.set(0, 0, percent * viewWidth, viewHeight);
        paint.setColor(Color.parseColor(barColor));
        canvas.drawRoundRect(barRect, toPx(2), toPx(2), paint);
        // Keep the label inside the view when the bar reaches the right edge
        float labelPos = percent * viewWidth + toPx(6);
        // 43dp is the room kept for the text. At density 1 on a 300px view with percent 0.9,
        // labelPos is 270+6=276, and 276+43>300 moves it to 300-43-6=251.
        if (labelPos + toPx(43) > viewWidth) {
            labelPos = viewWidth - toPx(43) - toPx(6);
        }
        paint.setColor(Color.parseColor("#ffffff"));
        // Formats to one decimal, parses back and appends "%". 12.345 gives "12.3", then 12.3f,
        // then "12.3%".
        canvas.drawText(Float.parseFloat(percentFormat.format(percent * 100)) + "%", labelPos, toPx(15), paint);
        paint.setColor(Color.parseColor("#c2c1c1"));
        canvas.drawText(label, labelPos, toPx(28), paint);
    }
}
