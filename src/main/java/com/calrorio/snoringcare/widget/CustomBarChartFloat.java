/*
 * Draws a bar chart of float values on the view canvas: a dark background, seven grid lines, a
 * bottom title, two rows of x labels, left-hand y labels, and bars for one or two series. The
 * seven-argument constructor supplies every array and color. A view built with only a Context has
 * null arrays, which onDraw dereferences. Every onDraw derives baselineY, xStep and yStep from the
 * current view size before drawing anything, and valueToY converts a data value into a y
 * coordinate from those same fields.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

import androidx.core.content.ContextCompat;

public class CustomBarChartFloat extends View {
    /**
     * X,Y轴要显示的数据
     */
    public String[] xLabels;
    public String[] yLabels;
    public String[] xSubLabels;
    /**
     * One float array per series, each holding at least xLabels.length - 1 values because bar i
     * reads value i - 1.
     */
    public List<float[]> valueSets;
    /**
     * Color resource ids, turned into colors with ContextCompat.getColor while drawing: index 0
     * for the first series and index 1 for the second.
     */
    public List<Integer> colors;
    public String title;

    /**
     * 不同的画笔
     */
    public Paint labelPaint;
    public Paint gridPaint;
    public Paint barPaint;
    public Paint xLabelPaint;
    public Paint titlePaint; // 标题

    public int xStep;
    public int yStep;
    public int padding = 30;  // X,Y轴标签与控件边缘的距离
    public int leftAxisWidth = 30;
    public int rightMargin = 30;
    public int bottomMargin = 60;
    public int baselineY; //底线
    public int plotLeft;  //最左坐标

    public CustomBarChartFloat(Context context) {
        super(context);
    }

    public CustomBarChartFloat(Context context, String title, String[] xLabels, String[] xSubLabels, String[] yLabels,
                               List<float[]> valueSets, List<Integer> colors) {
        super(context);

        this.xLabels = xLabels;
        this.yLabels = yLabels;
        this.valueSets = valueSets;
        this.colors = colors;
        this.title = title;
        this.xSubLabels = xSubLabels;
    }

    public int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Both 0.0f and -0.0f compare equal to 0 and return the sentinel -1, meaning no bar. Otherwise
     * the gap between the first two parsed y labels gives the value of one step. With labels "0"
     * and "0.5", yStep 125 and baselineY 590, the value 1.25 is 2.5 steps and maps to y 277.5.
     * Unparseable or missing labels give 0.
     */
    public final float valueToY(float value) {
        // 边框刻度单位值
        if (value == 0) {
            return -1.0f;
        }
        try {
            return baselineY - (value / (Float.parseFloat(yLabels[1]) - Float.parseFloat(yLabels[0]))) * yStep;
        } catch (Exception e) {
            return 0.0f;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Layout is recomputed from the size on each draw. An 800 px tall view puts the zero line
        // at 800 - 30 - 180 = 590, and yStep for 5 y labels is (800 - 300) / 4 = 125. A 720 px
        // wide view with 5 x labels gets xStep (720 - 120) / 4 = 150. A single label on either
        // axis makes the integer division throw ArithmeticException.
        canvas.drawColor(Color.parseColor("#112957"));
        int offset;
        // 获取左边边缘的X坐标
        plotLeft = padding;
        // 获取X轴坐标,即零坐标
        baselineY = getHeight() - padding - 180;
        // 每段X轴的间隔
        xStep = (getWidth() - padding * 2 - leftAxisWidth - rightMargin) / (xLabels.length - 1);
        // 每段Y轴的间隔 padding仅指上下两个距离
        yStep = (getHeight() - padding * 2 - 180 - bottomMargin) / (yLabels.length - 1);

        // 格子
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setDither(true);
        gridPaint.setColor(Color.parseColor("#3a376b"));
        gridPaint.setStrokeWidth(1);
        // 字体
        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setDither(true);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#ccffffff"));
        labelPaint.setTextSize(spToPx(11));
        // 条
        barPaint = new Paint();
        // Plain FILL, so the 1 px stroke width does not enlarge the bars.
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setDither(true);
        barPaint.setAntiAlias(true);
        barPaint.setStrokeWidth(1);
        // X轴标签
        xLabelPaint = new Paint();
        xLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        xLabelPaint.setAntiAlias(true);
        xLabelPaint.setDither(true);
        xLabelPaint.setTextAlign(Paint.Align.CENTER);
        xLabelPaint.setTextSize(spToPx(7));

        // 标题
        titlePaint = new Paint();
        titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        titlePaint.setDither(true);
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(spToPx(14));

        // 绘制Y轴的格子
        canvas.drawLine(rightMargin+leftAxisWidth + 10, baselineY, getWidth() - padding - rightMargin, baselineY,
                gridPaint);
        // With the line above, exactly seven grid lines are drawn at steps 0 to 6 above the zero
        // line, independent of yLabels.length. Each runs from x 70 to the width minus 60.
        canvas.drawLine(rightMargin+leftAxisWidth + 10, baselineY - yStep, getWidth() - padding - rightMargin, baselineY - yStep,
                gridPaint);
        canvas.drawLine(rightMargin+leftAxisWidth + 10, baselineY - yStep * 2, getWidth() - padding - rightMargin,
                baselineY - yStep * 2, gridPaint);
        canvas.drawLine(rightMargin+leftAxisWidth + 10, baselineY - yStep * 3, getWidth() - padding - rightMargin,
                baselineY - yStep * 3, gridPaint);
        canvas.drawLine(rightMargin+leftAxisWidth + 10, baselineY - yStep * 4, getWidth() - padding - rightMargin,
                baselineY - yStep * 4, gridPaint);
        canvas.drawLine(rightMargin+leftAxisWidth + 10, baselineY - yStep * 5, getWidth() - padding - rightMargin,
                baselineY - yStep * 5, gridPaint);
        canvas.drawLine(rightMargin+leftAxisWidth + 10, baselineY - yStep * 6, getWidth() - padding - rightMargin,
                baselineY - yStep * 6, gridPaint);

        // title 计算title的x,y坐标
        canvas.drawText(title, getWidth() / 2.0f, getHeight() - 60, titlePaint);

        // 设置X轴坐标的刻度标签
        for (int i = 0; i <= xLabels.length - 1; i++) {
            // padding / 6.0 is 5, so the main label row has its baseline 185 px above the bottom
            // and the sub-label row 135 px above it. Labels fall at 30 + 150 * i in the 720 px
            // example, and xSubLabels must be at least as long as xLabels.
            labelPaint.setTextAlign(Paint.Align.CENTER);
            int x = plotLeft + xStep * i;
            canvas.drawText(xLabels[i], x,
                    getHeight() - padding / 6.0f - 180, labelPaint);
            canvas.drawText(xSubLabels[i], x,
                    getHeight() - padding / 6.0f - 180 + 50, labelPaint);
        }

        // 设置Y轴坐标的刻度标签
        for (int i = 0; i <= yLabels.length - 1; i++) {
            labelPaint.setTextAlign(Paint.Align.LEFT);
            int y = baselineY - yStep * i;
            int px = 0;
            // Moves shorter labels right so their ends roughly align: 28 px for one character, 20
            // for two, 12 for three, 5 for four, and none for longer labels.
            switch (yLabels[i].length()) {
                case 4: px = 5; break;
                case 3: px = 12; break;
                case 2: px = 20; break;
                case 1: px = 28; break;
                default:
                    px = 0;
            }

            // Every label except the bottom one is drawn 6 px below its grid line.
            offset = padding / 5;
            if (i == 0) {
                offset = 0;
            }
            // 计算Y轴坐标刻度标签的x，y坐标
            canvas.drawText(yLabels[i], padding / 4.0f + px, y + offset, labelPaint);
        }

        // 绘制一个data的
        int count = valueSets.size();
        // Bars appear only for one or two series; zero or more than two draws the chart without
        // bars.
        if(count == 1){
            int w = 15;
            Paint paint = barPaint;
            float[] vals = valueSets.get(0);
            List<Integer> colors1 = colors;
            // Index 0 is skipped, so the first x label stands alone and bar i plots value i - 1.
            for (int i = 1; i <= xLabels.length - 1; i++) {
                int posX = plotLeft + xStep * i;
                // A 30 px wide bar centered on the label, from the value's y down to 2 px above
                // the zero line.
                RectF rect = new RectF(posX - w, valueToY(vals[i - 1]), posX + w,
                        getHeight() - padding - 182);
                // Both branches set colors[0], so the single series is drawn in one color.
                if (i % 2 == 1) {
                    paint.setColor(ContextCompat.getColor(getContext(),colors1.get(0)));
                } else {
                    paint.setColor(ContextCompat.getColor(getContext(),colors1.get(0)));
                }

                // Zero values return the sentinel -1 and are not drawn.
                if (valueToY(vals[i - 1]) != -1.0f) {
                    canvas.drawRect(rect, paint); // 画柱条
                }
            }
        }else if(count == 2){
            int w = 15;
            Paint paint = barPaint;

            List<float []> v = valueSets;
            List<Integer> c = colors;
            for (int i = 1; i <= xLabels.length - 1; i++) {
                int posX = plotLeft + xStep * i;
                // The two series sit side by side under one label: the first bar spans posX - 20
                // to posX - 10 and the second spans posX - 5 to posX + 5.
                paint.setColor(ContextCompat.getColor(getContext(),c.get(0)));
                RectF rt1 =  new RectF(posX - w - 5, valueToY(v.get(0)[i - 1]), posX - w + 5,
                        getHeight() - padding - 182);
                if (valueToY(v.get(0)[i - 1]) != -1.0f) {
                    canvas.drawRect(rt1, paint); // 画柱条
                }
                paint.setColor(ContextCompat.getColor(getContext(),c.get(1)));
                RectF rt2 =  new RectF(posX - w + 10, valueToY(v.get(1)[i - 1]), posX + w - 10,
                        getHeight() - padding - 182);
                if (valueToY(v.get(1)[i - 1]) != -1.0f) {
                    canvas.drawRect(rt2, paint); // 画柱条
                }
            }
        }
    }

}
