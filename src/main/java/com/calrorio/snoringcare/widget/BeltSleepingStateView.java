/*
 * Draws a sleep-state timeline as an ordinary View. Five dashed rows sit above a 36dp strip for
 * time labels. Each entry in stateList is a rounded bar in the row and colour of its state code,
 * ending at its timestamp scaled into startTime..stopTime. Bars follow one another left to right,
 * and hour labels are written in the bottom strip. stateList, startTime and stopTime are public
 * fields that callers fill before a redraw.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class BeltSleepingStateView extends View {
    public Paint paint;
    public RectF barRect;
    public DashPathEffect dashEffect = new DashPathEffect(new float[]{3,3},0);
    public int viewWidth, viewHeight;
    public float viewWidthF;
    /**
     * Height of the bottom strip that holds the time labels.
     */
    public final int labelHeight = toPx(36);
    public ArrayList<String> stateList;
    public long startTime,stopTime;

    public BeltSleepingStateView(Context context) {
        this(context, null);
    }

    public BeltSleepingStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeltSleepingStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new PathEffect();
        paint = new Paint();
        paint.setStrokeWidth(toPx(1));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // The dash effect stays on the paint for every draw call in onDraw.
        paint.setPathEffect(dashEffect);
        barRect = new RectF();
        stateList = new ArrayList<>();
    }

    public final int toPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();
        viewWidthF = viewWidth;

        // Starts at y=1 so the top line is not clipped. With height 536 and a 36px label strip,
        // span is (536−36−1)/5 = 99.8, so the lines fall at 1, 100.8 … 500.
        float y0=1;
        float span=(viewHeight-labelHeight-1)/5f;
        float y1=y0+span;
        float y2=y1+span;
        float y3=y2+span;
        float y4=y3+span;
        float y5=y4+span;

        paint.setColor(Color.parseColor("#f728467e"));
        canvas.drawLine(0,y0,viewWidth,y0, paint);
        canvas.drawLine(0,y1,viewWidth,y1, paint);
        canvas.drawLine(0,y2,viewWidth,y2, paint);
        canvas.drawLine(0,y3,viewWidth,y3, paint);
        canvas.drawLine(0,y4,viewWidth,y4, paint);
        canvas.drawLine(0,y5,viewWidth,y5, paint);

        // Entries are "state_timestamp"; each bar runs from the previous entry's end to this timestamp
        float left = toPx(6);
        // Empty strings, and entries that do not split into exactly two parts, are skipped without
        // moving left. An unknown state code draws nothing but still moves left to its timestamp.
        for (int i = 0; i < stateList.size(); i++) {
            if (!"".equals(stateList.get(i))) {
                String[] s = stateList.get(i).split("_");
                if (s.length == 2) {
                    // Maps the timestamp linearly onto the width. With startTime 0, stopTime 8h
                    // and a timestamp of 2h on a 400px view, right is 100.
                    float right = viewWidthF*((Long.parseLong(s[1])-startTime)/(float)(stopTime-startTime));
                    if ("0".equals(s[0])) {
                        paint.setColor(Color.parseColor("#f0ff01"));
                        barRect.set(left,y0, right, y1);
                        canvas.drawRoundRect(barRect, toPx(2), toPx(2), paint);
                    } else if ("1".equals(s[0])) {
                        paint.setColor(Color.parseColor("#de00ff"));
                        barRect.set(left, y1, right, y2);
                        canvas.drawRoundRect(barRect, toPx(2), toPx(2), paint);
                    } else if ("2".equals(s[0])) {
                        paint.setColor(Color.parseColor("#01ff4f"));
                        barRect.set(left, y2, right, y3);
                        canvas.drawRoundRect(barRect, toPx(2), toPx(2), paint);
                    } else if ("3".equals(s[0])) {
                        paint.setColor(Color.parseColor("#086bff"));
                        barRect.set(left, y3, right, y4);
                        canvas.drawRoundRect(barRect, toPx(2), toPx(2), paint);
                    } else if ("-1".equals(s[0])) {
                        paint.setColor(Color.parseColor("#ffcfbf"));
                        barRect.set(left, y4, right, y5);
                        canvas.drawRoundRect(barRect, toPx(2), toPx(2), paint);
                    }
                    // The next bar starts where this one ended, so bars are drawn in list order
                    // with no gaps.
                    left = right;
                }
            }
        }

        // Same 25-column spacing as the position chart but with no left margin. Labels go at i =
        // 2, 5 … 23, with the baseline at the middle of the label strip.
        int span2 = (int) (viewWidth / 25.0);
        long timeSpan=(stopTime-startTime)/25;
        paint.setColor(Color.parseColor("#8595ba"));
        for (int i = 1; i < 25; i++) {
            if ((i-2) % 3 == 0) {
                canvas.drawText(String.valueOf(DateFormat.format("HH:mm",startTime+i*timeSpan)), span2 * i, viewHeight-labelHeight/2f, paint);
            }
        }

    }

}
