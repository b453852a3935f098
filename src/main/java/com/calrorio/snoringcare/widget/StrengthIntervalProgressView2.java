/*
 * Draws a ten-step strength picker: ten bars in a frame, numbered below, with a line, dot, bubble
 * and arrow above marking the chosen level. Drawing and touch rules match
 * StrengthIntervalProgressView; only the colors differ, and the listener method is setStrength.
 * Levels come from a finger lift or from setProgress, are clamped to 1..10, and reach the listener
 * only when they change. Touch handling depends on stepWidth and viewWidth, which are computed in
 * draw.
 */
package com.calrorio.snoringcare.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class StrengthIntervalProgressView2 extends View {
    public float viewWidth;
    public Paint trackPaint = new Paint();
    public RectF trackRect = new RectF();
    public Paint labelPaint = new Paint();
    public Path pointerPath = new Path();
    /**
     * The current strength, 1 to 10, starting at 1.
     */
    public int progress;
    public int previousProgress;
    public ProgressListener progressListener;
    public float strokeWidth;
    /**
     * Space between bars relative to bar width, so one slot spans (1 + gapRatio) * stepWidth.
     */
    public float gapRatio;
    /**
     * Share of the view height used as padding between the frame and the bars, above and below.
     */
    public float heightRatio;
    public float leftPadding;
    public float stepWidth;
    public float chartHeight;

    public interface ProgressListener {
        void setStrength(int progress);
    }

    public StrengthIntervalProgressView2(Context context) {
        this(context, null);
    }

    public StrengthIntervalProgressView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrengthIntervalProgressView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        this.progress = 1;
        this.previousProgress = 1;
        this.strokeWidth = 2.0f;
        this.gapRatio = 1.2f;
        this.heightRatio = 0.065f;
        this.leftPadding = dipToPx(7);
    }

    public float dipToPx(int dip) {
        // Unit 1 is COMPLEX_UNIT_DIP.
        return TypedValue.applyDimension(1, (float) dip, getResources().getDisplayMetrics());
    }

    public float spToPx(int sp) {
        // Unit 2 is COMPLEX_UNIT_SP.
        return TypedValue.applyDimension(2, (float) sp, getResources().getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas) {
        // The picker is painted after the base view, so it sits over any background.
        super.draw(canvas);
        this.viewWidth = getWidth();
        float valueTextSize = spToPx(21);
        // Layout from top: value bubble, arrow, progress line, framed bar area, level labels
        float bubbleBottom = dipToPx(4) + valueTextSize;
        // Slot size comes from the inner width over 22 step units. For example, a 720px view with
        // 7px padding and a 2px stroke gives (720 - 4 - 14) / 22 ≈ 31.9px.
        this.stepWidth = (this.viewWidth - this.strokeWidth * 2.0f - this.leftPadding * 2.0f) / ((this.gapRatio + 1.0f) * 10.0f);
        float arrowBottom = dipToPx(6) + bubbleBottom;
        float lineTop = dipToPx(6) + arrowBottom;
        // The progress line and the frame top both use lineY, 12dp below the bubble's bottom edge.
        float lineY = this.strokeWidth / 2.0f + lineTop;
        // Bars take the height left over once the top layout, the bar padding, the 12sp labels and
        // two 5dp margins are subtracted.
        this.chartHeight = getHeight() - this.strokeWidth * 1.5f - lineY - this.heightRatio * 2.0f * getHeight() - spToPx(12) - dipToPx(5) * 2.0f;
        float frameInnerTop = this.strokeWidth + lineY;
        float frameBottom = this.heightRatio * 2.0f * getHeight() + frameInnerTop + this.chartHeight;
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeWidth(this.strokeWidth);
        this.trackPaint.setColor(Color.parseColor("#3a579b"));
        // Half-stroke insets keep the frame's stroke within the padded area.
        this.trackRect.set(this.strokeWidth / 2.0f + this.leftPadding, lineY, this.viewWidth - this.leftPadding - this.strokeWidth / 2.0f, frameBottom);
        canvas.drawRect(this.trackRect, this.trackPaint);
        this.trackPaint.setStyle(Paint.Style.FILL);
        this.trackPaint.setStrokeWidth(1.0f);
        for (int index = 0; index < 10; index++) {
            int level = index + 1;
            // Levels at or below the current strength get the highlight color; the others stay
            // dim.
            if (level <= this.progress) {
                this.trackPaint.setColor(Color.parseColor("#00fff9"));
            } else {
                this.trackPaint.setColor(Color.parseColor("#3c62a7"));
            }
            // Offsets by whole slots, then by half a gap, so each bar sits centred in its slot.
            // With the example numbers, bar 1 (index 0) starts at about 7 + 0.6 * 31.9 ≈ 26.1px.
            float barLeft = (this.gapRatio + 1.0f) * index * this.stepWidth + this.gapRatio / 2.0f * this.stepWidth + this.leftPadding;
            float barTop = this.heightRatio * getHeight() + (this.strokeWidth / 2.0f + lineY);
            float barBottom = this.heightRatio * getHeight() + (this.strokeWidth / 2.0f + lineY) + this.chartHeight;
            this.trackRect.set(barLeft, barTop, this.stepWidth + barLeft, barBottom);
            canvas.drawRect(this.trackRect, this.trackPaint);
            this.labelPaint.setColor(Color.parseColor("#cccccd"));
            this.labelPaint.setTextSize(spToPx(12));
            // Baseline for the numbers under each bar, 12sp and 3dp below the frame's bottom.
            float labelBaseline = dipToPx(3) + (spToPx(12) + frameBottom);
            canvas.drawText(String.valueOf(level), this.stepWidth / 2.0f + barLeft, this.strokeWidth / 2.0f + labelBaseline, this.labelPaint);
        }
        this.trackPaint.setStrokeWidth(this.strokeWidth);
        this.trackPaint.setColor(Color.parseColor("#00fff9"));
        // The x of the chosen bar's centre. At strength 3 with the example numbers: 2.2 * 2 * 31.9
        // + 1.1 * 31.9 + 7 ≈ 182.5px.
        float pointerX = (this.gapRatio + 1.0f) * (this.progress - 1) * this.stepWidth + (this.gapRatio / 2.0f + 0.5f) * this.stepWidth + this.leftPadding;
        // Marks the span from the frame's left edge up to the chosen bar, with a 3dp dot at its
        // end.
        canvas.drawLine(this.leftPadding + this.strokeWidth / 2.0f, lineY, pointerX, lineY, this.trackPaint);
        canvas.drawCircle(pointerX, lineY, dipToPx(3), this.trackPaint);
        // The bubble spans one slot plus twice leftPadding, which keeps it within the view from
        // strength 1 (left edge 0) through strength 10.
        float halfBubble = this.gapRatio * 0.5f * this.stepWidth + (this.stepWidth * 0.5f + this.leftPadding);
        this.trackRect.set(pointerX - halfBubble, 0.0f, halfBubble + pointerX, bubbleBottom);
        canvas.drawRoundRect(this.trackRect, dipToPx(3), dipToPx(3), this.trackPaint);
        this.pointerPath.reset();
        // Triangle pointing down from the bubble to 6dp below it, its base overlapping the bubble
        // by 1px.
        this.pointerPath.moveTo(pointerX, dipToPx(6) + bubbleBottom);
        float arrowTop = bubbleBottom - 1.0f;
        this.pointerPath.lineTo(pointerX - dipToPx(5), arrowTop);
        this.pointerPath.lineTo(dipToPx(5) + pointerX, arrowTop);
        canvas.drawPath(this.pointerPath, this.trackPaint);
        this.labelPaint.setColor(Color.parseColor("#0027ff"));
        this.labelPaint.setTextSize(spToPx(21));
        // The number is drawn in the bubble, its baseline 4dp above the bubble's bottom.
        canvas.drawText(String.valueOf(this.progress), pointerX, bubbleBottom - dipToPx(4), this.labelPaint);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // A zero width means no draw has run yet, so there is no geometry to map the touch onto.
        if (this.viewWidth == 0.0f) {
            return true;
        }
        // Action 1 is ACTION_UP, so the strength is chosen on release.
        if (event.getAction() == 1) {
            this.previousProgress = this.progress;
            // Divides the distance from leftPadding by the slot width and truncates. With 70.2px
            // slots, a lift at x = 300 gives 293 / 70.2 ≈ 4.17, so strength 5.
            this.progress = ((int) ((event.getX() - this.leftPadding) / (this.stepWidth * (this.gapRatio + 1.0f)))) + 1;
            if (this.progress < 1) {
                this.progress = 1;
            }
            if (this.progress > 10) {
                this.progress = 10;
            }
            if (this.progressListener != null && this.progress != this.previousProgress) {
                this.progressListener.setStrength(this.progress);
            }
            invalidate();
        }
        // Claiming every event keeps the whole gesture, from ACTION_DOWN onward, on this view.
        return true;
    }

    /**
     * Values outside 1..10 are pulled to the nearest end. The listener hears only an actual
     * change, but the view redraws on every call.
     */
    public void setProgress(int progress) {
        if (progress < 1) {
            progress = 1;
        }
        if (progress > 10) {
            progress = 10;
        }
        this.previousProgress = this.progress;
        this.progress = progress;
        if (this.progressListener != null && progress != this.previousProgress) {
            this.progressListener.setStrength(progress);
        }
        invalidate();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
