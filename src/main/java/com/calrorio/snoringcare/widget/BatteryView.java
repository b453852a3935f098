/*
 * Draws a small battery icon: a filled nub on the left, a rounded outline body, and a level bar
 * anchored at the right edge whose width follows power, set by setPower. While attached to a
 * window it listens for battery-changed broadcasts and uses them only for the charging flag. The
 * view is always 30 by 12 dp, whatever the parent allows.
 */
package com.calrorio.snoringcare.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calrorio.snoringcare.R;

public class BatteryView extends View {
    public float cornerRadius;
    public Paint fillPaint;
    public Paint strokePaint;
    public int innerMargin;
    public int fillColor;
    public int bodyHeight;
    public int bodyWidth;
    public int nubHeight;
    public int nubWidth;
    public int strokeWidth;
    /**
     * A fraction of the inner width: 1 fills it, 0.5 half; nothing clamps it.
     */
    public float power;
    public boolean charging;
    public RectF nubRect;
    public RectF bodyRect;
    public Rect levelRect;
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("status", -1);
            // Status values 2 and 5 count as charging. The receiver does not invalidate, so a
            // change shows on the next draw, such as after setPower.
            BatteryView.this.charging = status == 2 || status == 5;
            intent.getIntExtra("level", -1);
            intent.getIntExtra("scale", -1);
        }
    };

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styleable index 0 supplies the fill colour, with a fixed default when the attribute is
        // absent.
        TypedArray efficiencyView = context.obtainStyledAttributes(attrs, R.styleable.BatteryView, defStyleAttr, 0);
        this.fillColor = efficiencyView.getColor(0, Color.parseColor("#00fff9"));
        efficiencyView.recycle();
        this.innerMargin = this.dpToPx(1);
        this.strokeWidth = this.dpToPx(1);
        this.bodyWidth = this.dpToPx(30);
        this.bodyHeight = this.dpToPx(12);
        this.nubWidth = this.dpToPx(2);
        this.nubHeight = this.dpToPx(4);
        this.cornerRadius = (float) this.dpToPx(1);
        // The nub is vertically centred on the body height; e.g. at density 2 it spans x 0 to 4
        // and y 8 to 16.
        this.nubRect = new RectF(0.0F, ((float) this.bodyHeight - (float) this.nubHeight) / 2.0F, (float) this.nubWidth, ((float) this.bodyHeight + (float) this.nubHeight) / 2.0F);
        // The body starts where the nub ends and is inset by the stroke on the other three sides;
        // at density 2 it is (4, 2, 58, 22).
        this.bodyRect = new RectF(this.nubRect.width(), (float) this.strokeWidth, (float) (this.bodyWidth - this.strokeWidth), (float) (this.bodyHeight - this.strokeWidth));
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        this.levelRect = new Rect();
    }

    public final int dpToPx(int dpSize) {
        Resources resources = this.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dpSize, resources.getDisplayMetrics());
        return (int) px;
    }

    @Override
    public void onAttachedToWindow() {
        // BATTERY_CHANGED is a sticky broadcast, so the current status arrives as soon as the
        // receiver is registered.
        this.getContext().registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Paired with registration in onAttachedToWindow; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        this.getContext().unregisterReceiver(this.batteryReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One paint draws both the filled nub and the stroked body, so its style is reset before
        // each.
        this.strokePaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setColor(this.fillColor);
        canvas.drawRect(this.nubRect, this.strokePaint);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth((float) this.strokeWidth);
        this.strokePaint.setColor(this.fillColor);
        canvas.drawRoundRect(this.bodyRect, this.cornerRadius, this.cornerRadius, this.strokePaint);
        // When not charging and power is below 0.1, the bar switches to a separate fixed colour;
        // charging always keeps the normal fill.
        if (this.charging) {
            this.fillPaint.setColor(this.fillColor);
        } else if ((double) this.power < 0.1D) {
            this.fillPaint.setColor(-65536);
        } else {
            this.fillPaint.setColor(this.fillColor);
        }

        float power = this.power;
        float width = this.bodyRect.width();
        int margin = this.innerMargin;
        float right = this.bodyRect.right;
        int top = (int) ((float) margin + this.bodyRect.top);
        int bottom = (int) (this.bodyRect.bottom - (float) margin);
        // Example at density 2 and power 0.5: (54 - 4) * 0.5 = 25 px wide.
        int rectTotalWidth = (int) ((width - 2.0F * (float) margin) * power);
        // The bar grows leftward from the inner right edge: left = 58 - 2 - 25 = 31, right = 56,
        // top 4, bottom 20.
        int rectLeftBorder = (int) (right - (float) margin - (float) rectTotalWidth);
        int rectRightBorder = (int) (right - (float) margin);
        this.levelRect.set(rectLeftBorder, top, rectRightBorder, bottom);
        canvas.drawRect(this.levelRect, this.fillPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the nub is already inside bodyWidth.
        this.setMeasuredDimension(this.bodyWidth, this.bodyHeight);
    }

    public void setPower(float power) {
        this.power = power;
        this.invalidate();
    }
}
