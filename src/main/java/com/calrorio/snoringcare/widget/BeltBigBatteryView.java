/*
 * Draws a horizontal battery icon: a small terminal nub on the left, an outlined body, and a fill
 * bar that grows leftward from the body's right edge in proportion to power. Every constructor
 * calls initGeometry, which fixes all sizes in pixels, and onMeasure reports that fixed size.
 * While the view is attached to a window, a receiver listens for battery-changed broadcasts and
 * sets the charging flag that onDraw reads to pick the fill colour. setPower stores the fill
 * fraction and requests a redraw.
 */
package com.calrorio.snoringcare.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class BeltBigBatteryView extends View {

    /**
     * Fraction of the body to fill, read by onDraw as 0 to 1. Below 0.1 the bar turns red unless
     * charging is true.
     */
    public float power = 0.0f;

    public RectF bodyRect;
    public RectF terminalRect;
    public int inset;
    public int strokeWidth;

    public int width;
    public int height;

    public int terminalWidth;
    public int terminalHeight;

    public float cornerRadius;

    /**
     * Written by the receiver on each battery broadcast. It is true for both the charging and the
     * full status, so a full battery on power is not drawn red.
     */
    public boolean charging = false;

    /**
     * Only receives broadcasts between onAttachedToWindow and onDetachedFromWindow. A broadcast
     * without a status extra yields -1, which leaves charging false.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
    };

    public BeltBigBatteryView(Context context) {
        super(context);

        initGeometry();
    }

    public BeltBigBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initGeometry();
    }

    public BeltBigBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initGeometry();
    }

    /**
     * Scales dp by the display density and truncates toward zero; for example, 5 dp at density 2.0
     * gives 10 px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Must run before onMeasure and onDraw, which read these fields, so each constructor calls it.
     * The terminal is centred vertically: at density 1, height 61 and terminal height 25 give a
     * top of (61 - 25) / 2 = 18 in integer division and a bottom of 43. The body starts where the
     * terminal ends. It is inset by the stroke width on top, right and bottom, so a stroke centred
     * on the rect edge stays inside the view.
     */
    public final void initGeometry()
    {
        inset = dpToPx(5);
        strokeWidth = dpToPx(4);
        width = dpToPx(143);
        height = dpToPx(61);
        terminalWidth = dpToPx(10);
        terminalHeight = dpToPx(25);
        cornerRadius = dpToPx(10);

        terminalRect = new RectF(0, (height - terminalHeight) / 2, terminalWidth,
                (height + terminalHeight) / 2);
        bodyRect = new RectF(terminalRect.width(), strokeWidth, width - strokeWidth, height - strokeWidth);
    }

    @Override
    public void onAttachedToWindow() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the last battery state reaches the
        // receiver right after registration.
        getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        getContext().unregisterReceiver(batteryReceiver);

        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#00fff9"));
        canvas.drawRoundRect(terminalRect, cornerRadius, cornerRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.parseColor("#00fff9"));
        canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, paint);

        Paint levelPaint = new Paint();
        // Worked case: when not charging, a power of 0.05 draws red and 0.1 draws the normal
        // colour; when charging, the colour is the normal one at any level.
        if(charging) {
            levelPaint.setColor(Color.parseColor("#00fff9"));
        }
        else {
            if(power < 0.1) {
                levelPaint.setColor(Color.RED);
            }
            else {
                levelPaint.setColor(Color.parseColor("#00fff9"));
            }
        }

        float p = power;
        float maxW = bodyRect.width();
        int inset = this.inset;

        float right = bodyRect.right;

        // The fill is inset by inset on top, bottom and right, and its left edge is measured back
        // from the right. At density 1 the body runs from 10 to 139, a width of 129. With power
        // 0.5 the fill width is (129 - 10) * 0.5 = 59.5, truncated to 59, so the fill spans from
        // 139 - 5 - 59 = 75 to 134. A power of 0 gives a zero-width rect.
        int top = (int) (bodyRect.top + inset);
        int bottom = (int) (bodyRect.bottom - inset);
        RectF powerRect = new RectF(
                //在右侧
                (int) (right - inset - (int) ((maxW - 2 * inset) * p)),
                top,
                (int) (right - inset),
                bottom
        );

        canvas.drawRoundRect(powerRect, cornerRadius, cornerRadius, levelPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so layout width and height attributes do not change the
        // size this view reports.
        setMeasuredDimension(width, height);
    }

    /**
     * The value is stored as given and invalidate schedules onDraw to use it.
     */
    public void setPower(float value){
        power = value;
        invalidate();
    }
}
