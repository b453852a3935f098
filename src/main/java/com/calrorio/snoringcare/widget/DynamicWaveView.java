/*
 * Animates two filled sine waves that scroll across the bottom of the view at different speeds.
 * onSizeChanged builds one full sine period of amplitude 20 px across the width. Each onDraw
 * copies that table, rotated by phase1 and phase2, into wave1 and wave2. It fills every column
 * from each wave down to the bottom edge, advances the phases and posts another invalidate, so
 * frames keep coming while the view is drawn. onDraw needs onSizeChanged to have run first,
 * because the arrays are created there.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 动态绘制两条以不同速度平移的正弦波
 */
public class DynamicWaveView extends View {

    public int phase1 = 0;
    public int phase2 = 0;
    public Paint wavePaint;
    public float angleStep;
    public float[] baseWave;
    public float[] wave1;
    public float[] wave2;
    public int waveWidth;
    public int waveHeight;
    public DrawFilter drawFilter;
    /**
     * These are the per-frame phase advances, 5 dp and 2 dp converted for the screen density, so
     * the first wave moves faster.
     */
    public int step1, step2;

    public DynamicWaveView(Context context, AttributeSet attr) {
        super(context, attr);
        step1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        step2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(0x8873eeff);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        // Rotate the base wave by each phase to get the two moving waves
        System.arraycopy(baseWave, phase1, wave1, 0, baseWave.length - phase1);
        System.arraycopy(baseWave, 0, wave1, baseWave.length - phase1, phase1);
        System.arraycopy(baseWave, phase2, wave2, 0, baseWave.length - phase2);
        System.arraycopy(baseWave, 0, wave2, baseWave.length - phase2, phase2);

        for (int i = 0; i < waveWidth; ++i) {
            // Each column is a vertical line from the wave point, raised 100 px above the bottom,
            // down to the bottom edge. Where both waves cover a column, the two fills overlap.
            canvas.drawLine(i, waveHeight - wave1[i] - 100, i, waveHeight, wavePaint);
            canvas.drawLine(i, waveHeight - wave2[i] - 100, i, waveHeight, wavePaint);
        }
        phase1 += step1;
        phase2 += step2;
        // Wrapping the phase back to 0 keeps the next frame's rotation offsets inside the array.
        if (phase1 >= waveWidth)
            phase1 = 0;
        if (phase2 > waveWidth)
            phase2 = 0;

        postInvalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        waveWidth = w;
        waveHeight = h;
        baseWave = new float[w];
        wave1 = new float[w];
        wave2 = new float[w];
        // One whole period spans the width, so a rotation that wraps around joins the two ends of
        // the wave without a step.
        angleStep = (float) ((2 * Math.PI) / waveWidth);

        for (int i=0; i < waveWidth; ++i) {
            float y = (float) ((0f + 20f) * Math.sin(angleStep * i));
            baseWave[i] = y;
        }
    }
}
