/*
 * Draws a horizontal slider with ten fixed stops: 5 to 90 min, then 2 h and 3 h. It shows a track,
 * a filled part, a thumb, a value bubble above the thumb and tick labels below. Touch moves and
 * releases map x to a stop through updateProgress, and setProgress sets a stop from code. Both
 * paths clamp progress to 1..10. When a listener is set and the stop changes, both write the index
 * and unit into the IntervalDialogFragment reached through the listener. draw records the width
 * that updateProgress divides by.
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

import java.util.ArrayList;

import app.dialog.ControllerListener;

import app.dialog.IntervalDialogFragment;

import app.questionnaire.QuestionUtils;

import app.sleep.LabeledValue;

public class IntervalAdjustProgressView extends View{
    public Paint barPaint = new Paint();
    public Paint textPaint;

    /**
     * This is a 1-based stop index in 1..10, and intervals.get(progress - 1) is the selected
     * entry.
     */
    public int progress;
    /**
     * The track is inset by 20 dp on each side, and the bubble width is also derived from this
     * value.
     */
    public float padding;
    public ArrayList<LabeledValue> intervals;

    public ProgressListener progressListener;
    /**
     * This stays zero until the first draw, and onTouchEvent uses that to ignore touches.
     */
    public float viewWidth;

    public Path path = new Path();
    public RectF rect = new RectF();

    public interface ProgressListener {
    }

    public IntervalAdjustProgressView(Context ctx) {
        this(ctx, null);
    }

    public IntervalAdjustProgressView(Context ctx, AttributeSet attr) {
        this(ctx, attr, 0);
    }

    public IntervalAdjustProgressView(Context ctx, AttributeSet attr, int defStyle) {
        super(ctx, attr, defStyle);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        progress = 1;
        padding = dpToPx(20);
        intervals = new ArrayList<LabeledValue>();
        // The order matters, because list index plus one is the progress value. Both draw and the
        // fragment update read entries by that index.
        QuestionUtils.addItem(   5, "min", intervals);
        QuestionUtils.addItem(  10, "min", intervals);
        QuestionUtils.addItem(  20, "min", intervals);
        QuestionUtils.addItem(  30, "min", intervals);
        QuestionUtils.addItem(  40, "min", intervals);
        QuestionUtils.addItem(  50, "min", intervals);
        QuestionUtils.addItem(  60, "min", intervals);
        QuestionUtils.addItem(  90, "min", intervals);
        QuestionUtils.addItem(   2, "h", intervals);
        QuestionUtils.addItem(   3, "h", intervals);
    }

    public float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Without a drawn width, updateProgress would divide by zero.
        if (viewWidth == 0) return true;
        int action = event.getAction();

        // ACTION_DOWN is not handled, so a tap changes the stop only when the finger lifts.
        if (action == MotionEvent.ACTION_UP) {
            updateProgress(event.getX());
        } else if (action == MotionEvent.ACTION_MOVE) {
            updateProgress(event.getX());
        }
        return true;
    }

    public final void updateProgress(float x) {
        x -= spToPx(10);
        int prev = progress;
        // Each tenth of the width is one stop. For example, with width 1000 px and 10 sp at 30 px,
        // a touch at x = 480 gives 450 / 1000 * 10 = 4.5. That truncates to 4, plus one gives stop
        // 5 (40 min). Small negative values truncate to 0, and the clamps below catch anything
        // further out.
        progress = (int) (x / viewWidth * 10) + 1;
        if (progress < 1) progress = 1;
        if (progress > 10) progress = 10;
        // The fragment is touched only on a real change, so moves within one stop just redraw.
        // selectedIndex receives the 1-based progress, not the list index, and the listener must
        // be a ControllerListener whose target is an IntervalDialogFragment.
        if (progressListener != null && progress != prev) {
            int val = intervals.get(progress - 1).value;
            String unit = intervals.get(progress - 1).label;
            IntervalDialogFragment fragment = (IntervalDialogFragment) ((ControllerListener) progressListener).target;
            fragment.selectedIndex = progress;
            fragment.delayText = unit;
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The width is refreshed on every frame, so the touch mapping always uses the last drawn
        // width.
        viewWidth = getWidth();

        float nTextHeight = spToPx(21);
        float textPadding = dpToPx(4);
        float barHeight = dpToPx(6);
        float v = dpToPx(8);
        float v1 = dpToPx(4);
        float sliderRadius = dpToPx(6);

        // From the top down come the value bubble, ending at textBottom, then a gap of 6 dp plus 8
        // dp, then the 4 dp track from barTop to barBottom.
        float textBottom = nTextHeight + textPadding;
        float barTop = textBottom + barHeight + v;
        float barBottom = barTop + v1;
        float progress_x = padding;
        // There are nine equal gaps between the ten stops across the padded track.
        float v3 = (viewWidth - padding * 2) / 9;

        barPaint.setColor(Color.parseColor("#d3dcf9"));
        // Inner stops sit at their tick spacing shifted by 10 sp. For example, width 1000 and
        // padding 60 give v3 = 880 / 9 ≈ 97.8, so stop 4 is at 3 × 97.8 + 60 + 10 sp. The first
        // and last stops are pulled just inside the track ends.
        if (progress > 1 && progress < 10) {
            progress_x = (progress - 1) * v3 + padding + spToPx(10);
        } else {
            if (progress == 1) {
                progress_x += spToPx(6);
            } else {
                progress_x = viewWidth - padding - dpToPx(6);
            }
        }

        //----------------------------------------
        // DRAW THE BACKGROUND BAR
        //----------------------------------------
        rect.set(padding, barTop, viewWidth - padding, barBottom);
        canvas.drawRoundRect(rect, dpToPx(2), dpToPx(2), barPaint);

        // 绘制滑动条进度条
        barPaint.setColor(Color.parseColor("#224fdf"));

        // The filled part runs from the left end of the track to the thumb centre, so stop 1 shows
        // only a short stub.
        rect.set(padding, barTop, progress_x, barBottom);
        canvas.drawRoundRect(rect, dpToPx(2), dpToPx(2), barPaint);

        //----------------------------------------
        // DRAW THE CIRCLE CURSOR
        //----------------------------------------
        canvas.drawCircle(
                progress_x, barTop + v1 / 2f,
                sliderRadius, barPaint);

        //----------------------------------------
        // DRAW THE RECTANGLE WITH ROUND CORNERS
        //----------------------------------------
        rect.set(progress_x - padding, 0, progress_x + padding, textBottom);
        // The bubble is centred on the thumb and spans twice the padding, from the top of the view
        // down to textBottom.
        canvas.drawRoundRect(rect, dpToPx(3), dpToPx(3), barPaint);

        //----------------------------------------
        //  DRAW THE BOTTOM TRIANGLE FOR ABOVE RECTANGLE
        //----------------------------------------
        path.reset();
        // The triangle tip sits 6 dp below the bubble, and its base starts 1 px inside the bubble
        // so no seam shows between the two shapes.
        path.moveTo(progress_x, textBottom + this.dpToPx(6));
        path.lineTo(progress_x - this.dpToPx(5), textBottom - 1);
        path.lineTo(progress_x + this.dpToPx(5), textBottom - 1);
        canvas.drawPath(path, barPaint);

        //----------------------------------------
        // DRAW THE LABLE FOR THE RECTANGLE
        //----------------------------------------
        textPaint.setColor(Color.parseColor("#ffffff"));
        // The number is right-aligned and the unit below is left-aligned at the same x, so they
        // meet just right of the thumb centre.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(spToPx(21));
        canvas.drawText(String.valueOf(intervals.get(progress-1).value),
                progress_x + dpToPx(2), textBottom - dpToPx(4), textPaint);

        // 绘制当前值的单位
        textPaint.setTextSize(spToPx(10));
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(String.valueOf(intervals.get(progress-1).label),
                progress_x + dpToPx(2), textBottom - dpToPx(4), textPaint);

        //----------------------------------------
        // DRAW THE TAB FOR THE BOTTOM HORIZENTAL BAR
        //----------------------------------------
        for (int i = 0; i < 10; i++) {
            // Ticks 0..8 follow the stop spacing. The last tick is anchored to the right end,
            // matching the thumb's special case for stop 10.
            float tx = i < 9 ? (padding + i * v3 + spToPx(8))
                    : (viewWidth - padding - spToPx(4));
            textPaint.setColor(Color.parseColor("#224edf"));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(spToPx(12));
            canvas.drawText(String.valueOf(intervals.get(i).value),
                    tx + dpToPx(2), barTop + v1 / 2f + dpToPx(12) + spToPx(12), textPaint);

            textPaint.setTextSize(spToPx(8));
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.valueOf(
                    intervals.get(i).label), tx + dpToPx(2), barTop + v1 / 2f + dpToPx(12) + spToPx(12), textPaint);

        }
    }

    /**
     * Out-of-range values are clamped rather than rejected, so setProgress(12) selects stop 10 (3
     * h) and setProgress(0) selects stop 1.
     */
    public void setProgress(int value) {
        if (value < 1) value = 1;
        if (value > 10) value = 10;
        int prev = progress;
        progress = value;
        if (progressListener != null && progress != prev) {
            int val = intervals.get(progress - 1).value;
            String unit = intervals.get(progress - 1).label;
            IntervalDialogFragment fragment = (IntervalDialogFragment) ((ControllerListener) progressListener).target;
            fragment.selectedIndex = progress;
            fragment.delayText = unit;
        }
        invalidate();
    }

    /**
     * Without a listener, progress changes only affect drawing and no fragment is updated.
     */
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

}
