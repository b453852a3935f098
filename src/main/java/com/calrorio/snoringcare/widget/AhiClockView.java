/*
 * Draws an AHI gauge: a 270-degree dial starting at 135 degrees and open at the bottom, number
 * labels 5 to 40, the label string and current value in the centre, and a progress arc whose
 * colour blends across four stops. onMeasure sets radius and both arc rectangles from the measured
 * width. onDraw moves the origin to the dial centre and draws around it. setAhi animates the value
 * from 0 to its target over animationDuration ms, redrawing each frame. Every 1 AHI is 6 degrees,
 * so the arc is full at 45.
 */
package com.calrorio.snoringcare.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.calrorio.snoringcare.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AhiClockView extends View {
    public Paint arcPaint;
    public Paint progressPaint;
    public Paint tickPaint;
    public Paint textPaint;

    public int tickTextSize;
    public int tickColor;
    public int radius;
    public String ahiLabel;
    public int labelTextSize;
    public int labelColor;
    public int valueTextSize;
    public int animationDuration;
    public int arcStrokeWidth;

    public float ahi;
    public RectF trackRect;
    public RectF progressRect;

    public AhiClockView(Context context) {
        this(context, null);
    }

    public AhiClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AhiClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tickTextSize = this.spToPx(12);
        tickColor = Color.parseColor("#b5b5ba");
        // Initial radius, used only for the wrap-content size in onMeasure, which then replaces
        // it.
        radius = this.dpToPx(128);
        ahiLabel = this.getResources().getString(R.string.ahi_label);
        labelTextSize = this.spToPx(16);
        labelColor = Color.parseColor("#ffffff");
        valueTextSize = this.spToPx(16);
        animationDuration = 2000;
        arcStrokeWidth = 15;
        ahi = 0;
        trackRect = new RectF();
        progressRect = new RectF();

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setTextSize(tickTextSize);
        tickPaint.setTextAlign(Paint.Align.CENTER);
        tickPaint.getFontMetrics();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public int dpToPx(int dpSize) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dpSize, this.getResources().getDisplayMetrics());
    }

    public int spToPx(int pxSize) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) pxSize, this.getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After this, (0,0) is the dial centre, so both rectangles are centred on the origin.
        canvas.translate((float) (this.getPaddingLeft() + this.radius), (float) (this.getPaddingTop() + this.radius));
        this.arcPaint.setColor(Color.parseColor("#979aa5"));
        this.arcPaint.setStrokeWidth((float) this.dpToPx(1));
        canvas.drawArc(this.trackRect, 135.0F, 270.0F, false, this.arcPaint);
        this.arcPaint.setColor(Color.parseColor("#14ffffff"));
        this.arcPaint.setStrokeWidth((float) this.dpToPx(this.arcStrokeWidth));
        canvas.drawArc(this.progressRect, 135.0F, 270.0F, false, this.arcPaint);
        canvas.save();
        // Labels sit just inside the outer radius, pulled in by half the width of "00".
        int tickRadius = (int) ((float) (this.radius - 1) - this.tickPaint.measureText("00") / 2.0F);
        canvas.translate(0.0F, this.tickPaint.measureText("00") / 2.0F);

        float degrees;
        // i from 6 to 13 gives labels 5 to 40 at i*30-15 degrees; label 5 lands at 165, which is
        // 135 + 5*6, matching the progress scale.
        for (int i = 6; i < 14; ++i) {
            this.tickPaint.setColor(this.tickColor);
            String value = String.valueOf((i - 5) * 5);
            double radian = (double) (i * 30 - 15) * 3.14159 / 180.0;
            degrees = (float) Math.cos(radian);
            float y = (float) Math.sin(radian);
            canvas.drawText(value, (float) tickRadius * degrees, (float) tickRadius * y, this.tickPaint);
        }

        canvas.restore();
        this.textPaint.setColor(this.labelColor);
        this.textPaint.setTextSize((float) this.labelTextSize);
        canvas.drawText(this.ahiLabel, 0.0F, (float) (-this.radius) / 15.0F, this.textPaint);
        this.textPaint.setTextSize((float) this.valueTextSize);
        // Value colour thresholds are 5, 15 and 30; e.g. 12.3 falls in the second band.
        if (this.ahi < 5.0F) {
            this.textPaint.setColor(Color.parseColor("#32b16c"));
        } else if (this.ahi < 15.0F) {
            this.textPaint.setColor(Color.parseColor("#e3eb00"));
        } else if (this.ahi < 30.0F) {
            this.textPaint.setColor(Color.parseColor("#fb3981"));
        } else {
            this.textPaint.setColor(Color.parseColor("#481eb5"));
        }

        canvas.drawText(this.ahi + "", 0.0F, (float) this.radius / 4.0F, this.textPaint);
        // Example: ahi 12.5 gives 75 degrees; anything above 45 is held at 270.
        degrees = this.ahi * 6.0F;
        if (degrees > 270.0F) {
            degrees = 270.0F;
        }

        this.progressPaint.setStrokeWidth((float) this.dpToPx(this.arcStrokeWidth));
        int color = 0;

        // Draws the progress one degree at a time so each slice gets its own blended colour; 75
        // degrees means 75 slices.
        while ((float) color < degrees) {
            if (color < 60) {
                // The first 60 degrees (AHI 0 to 10) blend from the first stop to the second.
                this.progressPaint.setColor(this.interpolateColor(((float) color) / 60.0F, Color.parseColor("#32b16c"), Color.parseColor("#e3eb00")));
            } else if (color < 180) {
                // This band divides by 180, not by the band width; e.g. degree 120 gives 0.67 of
                // the way from the second stop to the third.
                this.progressPaint.setColor(this.interpolateColor(((float) color) / 180.0F, Color.parseColor("#e3eb00"), Color.parseColor("#fb3981")));
            } else {
                // Fraction runs from 180/270, about 0.67, up to just under 1.
                this.progressPaint.setColor(this.interpolateColor(((float) color) / 270.0F, Color.parseColor("#fb3981"), Color.parseColor("#481eb5")));
            }

            canvas.drawArc(this.progressRect, (float) (color + 135), 1.0F, false, this.progressPaint);
            ++color;
        }

        // Rotating by 135 and then 30 per step puts steps 1 to 8 at 165 to 375 degrees, the label
        // angles; steps 0 and 9 fall on the arc ends and are skipped.
        canvas.rotate(135.0F);

        for (int i = 0; i < 10; ++i) {
            if (i != 0 && i != 9) {
                this.tickPaint.setStrokeWidth(6.0F);
                this.tickPaint.setColor(Color.parseColor("#0e2652"));
                // A radial line as long as the stroke is wide, centred on the progress ring at
                // 0.65 of the radius.
                canvas.drawLine((float) this.radius * 0.65F + (float) this.dpToPx(this.arcStrokeWidth) / 2.0F, 0.0F, (float) this.radius * 0.65F - (float) this.dpToPx(this.arcStrokeWidth) / 2.0F, 0.0F, this.tickPaint);
            }

            canvas.rotate(30.0F);
        }

    }

    public int interpolateColor(float fraction, int startColor, int endColor) {
        // Only values above 1 are clamped; each channel is a truncated linear blend, e.g. 0.5
        // between 0 and 200 gives 100.
        if (fraction > 1.0F) {
            fraction = 1.0F;
        }

        int startAlpha = Color.alpha(startColor);
        int startRed = Color.red(startColor);
        int startBlue = Color.blue(startColor);
        int startGreen = Color.green(startColor);
        int endAlpha = Color.alpha(endColor);
        int endRed = Color.red(endColor);
        int endBlue = Color.blue(endColor);
        int endGreen = Color.green(endColor);
        int alpha = (int) ((float) startAlpha + (float) (endAlpha - startAlpha) * fraction);
        int red = (int) ((float) startRed + (float) (endRed - startRed) * fraction);
        int green = (int) ((float) startGreen + (float) (endGreen - startGreen) * fraction);
        int blue = (int) ((float) startBlue + (float) (endBlue - startBlue) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int desiredWidth;
        // Unless EXACTLY, the size is the padded diameter, capped by AT_MOST.
        if (widthMode != MeasureSpec.EXACTLY) {
            // Example: radius 128dp at density 3 is 384 px, so with no padding the desired width
            // is 768; AT_MOST 1000 gives 768.
            desiredWidth = this.getPaddingLeft() + 2 * this.radius + this.getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(desiredWidth, widthSize);
            } else {
                widthSize = desiredWidth;
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            // The height asks for the same content size as the width, so the gauge is square
            // unless the height is EXACTLY.
            desiredWidth = this.getPaddingTop() + (widthSize - this.getPaddingLeft() - this.getPaddingRight()) + this.getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(desiredWidth, heightSize);
            } else {
                heightSize = desiredWidth;
            }
        }

        this.setMeasuredDimension(widthSize, heightSize);
        // Radius is always half the padded measured width, even when the height came out smaller.
        desiredWidth = (this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2;
        this.radius = desiredWidth;
        // The thin track sits at 0.78 of the radius, the thick progress ring at 0.65.
        this.trackRect.set((float) (-desiredWidth) * 0.78F, (float) (-desiredWidth) * 0.78F, (float) desiredWidth * 0.78F, (float) desiredWidth * 0.78F);
        this.progressRect.set((float) (-desiredWidth) * 0.65F, (float) (-desiredWidth) * 0.65F, (float) desiredWidth * 0.65F, (float) desiredWidth * 0.65F);
    }

    public void setAhi(float ahiValue) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, ahiValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    // Rounds the animated value to two decimals; e.g. 7.3456 becomes 7.35.
                    ahi = (float) Math.round((Float) animation.getAnimatedValue() * 100.0F) / 100.0F;
                    // US symbols keep the decimal separator a dot, so Float.parseFloat can read
                    // the output in any locale.
                    DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                    ahi = Float.parseFloat(df.format(ahi));
                    invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration((long) this.animationDuration);
        valueAnimator.start();
    }
}
