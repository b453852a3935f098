/*
 * Plots a breathing-rate line chart over a time window, with a four-step y axis from maxRate down,
 * HH:mm marks along the bottom, red dots for no-breath events and a tooltip for one selected
 * sample. Callers fill rateValues and set sampleCount, startTime and endTime. onDraw rebuilds the
 * events and points lists from rateValues on every pass, and onTouchEvent searches those same
 * lists by x to pick the selection, so touches act on what was last drawn. The first draw that
 * produces any points selects the point a third of the way along; later selections come from
 * touches.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.sleep.BreathEvent;
import app.sleep.RatePoint;

import java.util.ArrayList;

public class BeltBreathingRateView extends View {
    public int leftMargin;
    public int topMargin;
    public int bottomMargin;

    /**
     * Rate at the top gridline; both the y scaling and the axis labels use it.
     */
    public float maxRate = 40.0f;
    public int viewWidth;
    public int viewHeight;

    public float lastX;
    public float lastY;

    public Paint gridPaint;
    public Paint textPaint;
    public Paint linePaint;
    public Path ratePath;

    /**
     * Cleared by the first draw that produces points, so the default selection happens once;
     * nothing in this class sets it back to true.
     */
    public boolean needsInit = true;

    public long startTime;
    public long endTime;


    /**
     * One entry per sample slot. A 0 is skipped, a positive value is a per-minute rate, and a
     * negative value marks a no-breath event whose absolute value the tooltip shows with a seconds
     * unit.
     */
    public ArrayList<Float> rateValues;
    public ArrayList<BreathEvent> events;
    public ArrayList<RatePoint> points;
    /**
     * Number of x slots across the plot width. Sample j sits at slot j + 1, so the last sample
     * reaches the right edge only when this equals rateValues.size().
     */
    public int sampleCount;
    public RatePoint selectedPoint;
    public boolean showSelected = true;
    public RectF tooltipRect;

    public BeltBreathingRateView(Context context) {
        this(context, null);
    }

    public BeltBreathingRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeltBreathingRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        leftMargin = spToPx(40);
        // Given in raw pixels, while the left and top margins scale with density and the font size
        // setting.
        bottomMargin = 100;
        topMargin = spToPx(15);

        // Placeholder just left of the left margin, so it is not drawn. The first draw that has
        // points replaces it.
        selectedPoint = new RatePoint(leftMargin - 1, 0, 0);

        rateValues = new ArrayList<>();

        events = new ArrayList<>();
        points = new ArrayList<>();

        gridPaint = new Paint();

        linePaint = new Paint();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(spToPx(10));

        ratePath = new Path();

        tooltipRect = new RectF();
    }

    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * The scaled-pixel unit follows the user's font size setting as well as density, so text sizes
     * and margins built with it grow when the system font is enlarged.
     */
    public int spToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = getWidth();
        viewHeight = getHeight();

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(Color.parseColor("#1a3772"));
        // Four gridlines at quarter steps from topMargin down toward the baseline. The label on
        // line i is maxRate - (maxRate / 4) * i in integer arithmetic, so 40 gives 40, 30, 20 and
        // 10 from top to bottom. Each label's y is its text baseline, so the text sits just above
        // its line.
        for(int i = 0; i < 4; i ++) {
            canvas.drawLine(leftMargin - 5, (viewHeight - bottomMargin - topMargin) * i / 4.0f + topMargin,
                    viewWidth, (viewHeight - bottomMargin - topMargin) * i / 4.0f + topMargin, gridPaint);

            canvas.drawText((int)maxRate - (int)maxRate / 4 * i + "次/分", 0, (viewHeight - bottomMargin - topMargin) * i / 4.0f + topMargin, textPaint);
        }

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2);
        gridPaint.setColor(Color.parseColor("#7ecef4"));
        canvas.drawLine(0, viewHeight - bottomMargin, viewWidth, viewHeight - bottomMargin, gridPaint);

        textPaint.setColor(Color.parseColor("#8595ba"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Only odd i from 1 to 13 gets a label, giving seven marks at i / 15 of the span. For
        // example, i = 3 shows the time 20% of the way from startTime to endTime, placed at 20% of
        // the plot width.
        for(int i = 0; i < 16; i ++) {
            if(i % 2 == 0 || i >= 15) {
                continue;
            }

            // 时间标记
            String label = DateFormat.format("HH:mm", startTime + (endTime - startTime) * i / 15).toString();
            canvas.drawText(label, (viewWidth - leftMargin) * i / 15.0f + leftMargin - 1, viewHeight - bottomMargin / 2.0f, textPaint);
        }


        // The lists and the path are rebuilt on every draw because onTouchEvent reads events and
        // points from the latest layout. The path starts at the left end of the baseline, so the
        // first sample is joined to that corner.
        events.clear();
        points.clear();
        ratePath.reset();
        ratePath.moveTo(leftMargin, viewHeight - bottomMargin);
        lastX = leftMargin;
        lastY = viewHeight - bottomMargin;
        for (int j = 0; j < rateValues.size(); j++) {
            if(rateValues.get(j) == 0) {
                continue;
            }

            final int lx = j;
            // Worked case: with viewWidth 1040, leftMargin 40 and sampleCount 100, sample j = 9
            // lands at x = 1000 / 100 * 10 + 40 = 140. A rate of 20 with maxRate 40, a plot height
            // of 300 and topMargin 15 gives y = 0.5 * 300 + 15 = 165.
            final float x = (float)(viewWidth - leftMargin) / sampleCount * (lx + 1) + leftMargin;
            final float y = (1.0f - rateValues.get(j) / maxRate) * (viewHeight - bottomMargin - topMargin) + topMargin;

            // 负值表示无呼吸事件，标记在上一个点处
            if(rateValues.get(j) < 0) {
                // lastX and lastY start at the baseline's left end, so an event that comes before
                // any rate point is drawn at the chart origin.
                events.add(new BreathEvent(lastX, lastY, rateValues.get(j).intValue()));
            }
            else {
                // Only positive samples extend the line and move the anchor that later events
                // attach to.
                ratePath.lineTo(x, y);
                lastY = y;
                lastX = x;
                points.add(new RatePoint(x, y, rateValues.get(j)));
            }
        }

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.parseColor("#2671fd"));

        canvas.drawPath(ratePath, linePaint);

        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(7);
        linePaint.setColor(Color.parseColor("#fe2009"));

        for (int j = 0; j < events.size(); j++) {
            BreathEvent p = events.get(j);
            canvas.drawCircle(p.x, p.y, 7, linePaint);
        }

        // The default pick is index size / 3; for example, 10 points selects index 3.
        if(needsInit && points.size() > 0) {
            needsInit = false;
            selectedPoint = new RatePoint(
                    points.get(points.size() / 3).x,
                    points.get(points.size() / 3).y,
                    points.get(points.size() / 3).value
            );

            showSelected = true;
        }

        // The strict comparison still shows the tooltip for an event anchored at the origin, whose
        // x equals leftMargin.
        if(showSelected && !(selectedPoint.x < leftMargin) ){
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setStrokeWidth(1);
            gridPaint.setColor(Color.parseColor("#7ecef4"));
            canvas.drawLine(selectedPoint.x, 0, selectedPoint.x, viewHeight - bottomMargin, gridPaint);

            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setStrokeWidth(7);
            linePaint.setColor(Color.parseColor("#fe2009"));

            // Event dots are drawn again after the vertical marker so they stay on top of it.
            for (int j = 0; j < events.size(); j++) {
                BreathEvent p = events.get(j);
                canvas.drawCircle(p.x, p.y, 7, linePaint);
            }

            gridPaint.setStyle(Paint.Style.FILL);
            gridPaint.setStrokeWidth(1);
            gridPaint.setColor(Color.parseColor("#302671fd"));

            float tooltipLeft;
            float tooltipRight;
            float tooltipTop;
            float tooltipBottom;
            // The fit test reserves 100 sp to the right, although the box is 70 sp wide. At
            // density 3 with font scale 1, a marker at x = 800 in a 1080 px view gives 800 + 30 +
            // 300 = 1130, so the box goes to the left of the marker. Vertically, the box runs from
            // 50 dp below the top to 50 dp above the baseline.
            if(selectedPoint.x + dpToPx(10) + spToPx(100) > viewWidth) {
                tooltipLeft = selectedPoint.x - dpToPx(10);
                tooltipRight = selectedPoint.x - dpToPx(10) - spToPx(70);
                tooltipTop = dpToPx(50);
                tooltipBottom = viewHeight - bottomMargin - dpToPx(50);

                tooltipRect.set(
                        tooltipLeft, tooltipTop,
                        tooltipRight, tooltipBottom
                );
            }
            else {
                tooltipLeft = selectedPoint.x + dpToPx(10);
                tooltipRight = selectedPoint.x + dpToPx(10) + spToPx(70);
                tooltipTop = dpToPx(50);
                tooltipBottom = viewHeight - bottomMargin - dpToPx(50);

                tooltipRect.set(
                        tooltipLeft, tooltipTop,
                        tooltipRight, tooltipBottom
                );
            }

            canvas.drawRoundRect(
                    tooltipRect,
                    spToPx(5), spToPx(5),
                    gridPaint
            );

            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // A negative value means an event was selected. Both lines are centred on the box, one
            // 5 sp above its middle and one 10 sp below.
            if(selectedPoint.value < 0) {
                canvas.drawText(
                        "无呼吸努力",
                        (tooltipRight - tooltipLeft) / 2 + tooltipLeft,
                        (tooltipBottom - tooltipTop) / 2 + tooltipTop - spToPx(5),
                        textPaint);

                canvas.drawText(
                        Math.abs(selectedPoint.value) + "秒",
                        (tooltipRight - tooltipLeft) / 2 + tooltipLeft,
                        (tooltipBottom - tooltipTop) / 2 + tooltipTop + spToPx(10),
                        textPaint);
            }
            else {
                canvas.drawText(
                        "呼吸率",
                        (tooltipRight - tooltipLeft) / 2 + tooltipLeft,
                        (tooltipBottom - tooltipTop) / 2 + tooltipTop - spToPx(5),
                        textPaint);

                canvas.drawText(
                        selectedPoint.value + "次/分",
                        (tooltipRight - tooltipLeft) / 2 + tooltipLeft,
                        (tooltipBottom - tooltipTop) / 2 + tooltipTop + spToPx(10),
                        textPaint);
            }
        }
    }

    /**
     * Selection matches on horizontal distance alone, in raw pixels, and events are checked before
     * points, so an event wins when both are near. A down matches within 15 px of an event or 10
     * px of a point, while a move matches only within 5 px, so dragging snaps only when passing
     * close to a sample. A down that hits an event returns false, so the framework does not send
     * the rest of that gesture here; the other down outcomes return true and keep the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < events.size(); i++) {
                    BreathEvent p = events.get(i);

                    if(Math.abs(event.getX() - p.x) < 15) {
                        selectedPoint = new RatePoint(p.x, p.y, p.value);
                        showSelected = true;

                        invalidate();

                        return false;
                    }
                }
                for (int i = 0; i < points.size(); i++) {
                    RatePoint p = points.get(i);

                    if(Math.abs(event.getX() - p.x) < 10) {
                        selectedPoint = new RatePoint(p.x, p.y, p.value);
                        showSelected = true;

                        invalidate();

                        return true;
                    }
                }

                return true;

            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < events.size(); i++) {
                    BreathEvent p = events.get(i);

                    if(Math.abs(event.getX() - p.x) < 5) {
                        selectedPoint = new RatePoint(p.x, p.y, p.value);
                        showSelected = true;

                        invalidate();

                        return false;
                    }
                }
                for (int i = 0; i < points.size(); i++) {
                    RatePoint p = points.get(i);

                    if(Math.abs(event.getX() - p.x) < 5) {
                        selectedPoint = new RatePoint(p.x, p.y, p.value);
                        showSelected = true;

                        invalidate();

                        return true;
                    }
                }
        }

        // Reached by a move with no nearby sample and by any other action; the event is consumed
        // without changing the selection.
        return true;
    }
}
