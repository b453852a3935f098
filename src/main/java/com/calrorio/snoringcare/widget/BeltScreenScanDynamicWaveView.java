/*
 * Paints a dark grid into an offscreen bitmap the size of the view on the first draw, creates
 * scanBitmap from it and binds that to scanCanvas, then draws scanBitmap on every pass. buildGrid
 * is called lazily from onDraw, once gridBitmap is null, because getWidth and getHeight are zero
 * before layout. Both bitmaps keep the size measured at that first draw.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

public class BeltScreenScanDynamicWaveView extends View {
    /**
     * 网格画笔
     */
    public Paint gridPaint;

    /**
     * 扫描画笔
     */
    public Paint scanPaint;

    /**
     * 边距大小为1px
     */
    public int padding = 1;

    public float startX = 0.0f;
    public float startY = 0.0f;
    public float maxValue = 300.0f;

    public int lineCount = 3;
    public int frame = 0;

    public Canvas gridCanvas;
    public Canvas scanCanvas;

    public Bitmap gridBitmap;
    public Bitmap scanBitmap;

    public Path wavePath;
    public Rect scanRect;
    public LinkedList<Float> waveData;

    public BeltScreenScanDynamicWaveView(Context context) {
        this(context, null);
    }

    public BeltScreenScanDynamicWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeltScreenScanDynamicWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gridCanvas = new Canvas();
        scanCanvas = new Canvas();

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gridPaint.setColor(Color.parseColor("#307ecef4"));
        gridPaint.setTextAlign(Paint.Align.RIGHT);
        gridPaint.setAntiAlias(true);

        scanPaint = new Paint();
        scanPaint.setStyle(Paint.Style.STROKE);
        scanPaint.setStrokeWidth(3);
        scanPaint.setAntiAlias(true);
        scanPaint.setColor(Color.parseColor("#2671fd"));

        wavePath = new Path();
        wavePath.moveTo(0, 0);
        scanRect = new Rect();
        waveData = new LinkedList<>();
    }

    /**
     * 初始化网格
     */
    public final void buildGrid() {
        // Bitmap.createBitmap needs a width and height greater than zero, so this must run after
        // layout has given the view a size.
        gridBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        gridCanvas.setBitmap(gridBitmap);
        gridCanvas.drawColor(Color.parseColor("#112957"));

        int widthSize = getWidth() - 2 * padding;
        int heightSize = getHeight() - 2 * padding;

        // The inner size is split into 15 rows and 25 columns. For example, an inner height of 298
        // gives cells of about 19.87 px and 15 + 1 = 16 horizontal lines, counting both edges; the
        // same rule gives 26 vertical lines.
        int lineHeight = 15; // 纵向分格数
        int lineWidth = 25; // 横向分格数
        float lineShapeHeight = heightSize / (lineHeight * 1.0f);
        float lineShapeWidth = widthSize / (lineWidth * 1.0f);
        int heightCount_0 = (int) (heightSize / (lineShapeHeight * 1.0f)) + 1;
        int widthCount_0 = (int) (widthSize / (lineShapeWidth * 1.0f)) + 1;


        // 画横线
        for (int i = 0; i < heightCount_0; i++) {
            // Every line position is shifted by padding from the view's edge.
            gridCanvas.drawLine(padding,
                    lineShapeHeight * i + padding,
                    widthSize - padding,
                    lineShapeHeight * i + padding,
                    gridPaint);
        }

        // 画竖线
        for (int i = 0; i < widthCount_0; i++) {
            gridCanvas.drawLine(
                    lineShapeWidth * i + padding,
                    padding,
                    lineShapeWidth * i + padding,
                    heightSize - padding,
                    gridPaint);
        }

        // scanBitmap is created from the whole area of gridBitmap and then bound to scanCanvas.
        scanBitmap = Bitmap.createBitmap(gridBitmap, 0, 0, getWidth(), getHeight());
        scanCanvas.setBitmap(scanBitmap);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The null check limits the grid build to the first draw.
        if(gridBitmap == null) {
            buildGrid();
        }

        // scanBitmap, not gridBitmap, is what appears on screen.
        canvas.drawBitmap(scanBitmap, 0, 0, scanPaint);
    }
}
