/*
 * Draws a grid and an amplitude waveform of 16-bit PCM audio on a SurfaceView, rendering on a
 * background HandlerThread. loadPcmData and setFileProgress fill waveData with pairs of (x as a
 * 0..1 fraction of the width, sample divided by 10000), then call requestRedraw, which posts
 * MESSAGE_DRAW. The handler locks the surface canvas, rebuilds the grid bitmap, copies it, then
 * draws the waveform. viewWidth and viewHeight are first set by that draw, and both loaders need
 * them nonzero, so the surface must be drawn once before data can be sampled. getBitmap repeats
 * the same drawing into an offscreen bitmap.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PcmFileWaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public HandlerThread handlerThread;
    public SurfaceHolder surfaceHolder;
    public InputStream inputStream = null;
    public DataInputStream dataInputStream = null;
    public int padding = 1;
    public Paint linePaint; // 绘制线的画笔
    public Paint textPaint; // 绘制text的画笔
    /**
     * Reset to 10000 on every drawGrid call; the row labels are derived from it.
     */
    public float maxAmplitude; // 最大振幅
    public Bitmap cacheBitmap; // 用于格子的缓存
    /**
     * Flat list of alternating x and y values, so its size must stay even for the paired loops in
     * drawWaveform and getBitmap.
     */
    public ArrayList<Float> waveData = new ArrayList<>(); // 用于绘制波所需要的
    /**
     * When false, setFileProgress returns without resampling.
     */
    public boolean descMode = true;
    public File pcmFile;
    public Handler handler;
    /**
     * Set from the locked canvas on the drawing thread; both stay 0 until the first draw.
     */
    public int viewWidth, viewHeight;
    public Canvas cacheCanvas = new Canvas();
    public Canvas lockedCanvas;
    public static final int MESSAGE_DRAW = 0;
    public long startTime, endTime;

    public PcmFileWaveSurfaceView(Context context) {
        this(context, null);
    }

    public PcmFileWaveSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PcmFileWaveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 画笔初始化 start
        linePaint = new Paint();
        float strokeWidth = 1;
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#1a3e81"));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        int textSize = 10;
        // Converts 10 dp to pixels for the current density, e.g. 30 px at density 3.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        // 画笔初始化 end

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new drawing thread is started for each surface, and surfaceDestroyed quits it.
        handlerThread = new HandlerThread("DSurfaceView");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MESSAGE_DRAW:
                        try {
                            // 锁定并获取Canvas实例
                            lockedCanvas = surfaceHolder.lockCanvas();
                            // Capturing the size here gives drawGrid, drawWaveform and the loaders
                            // the surface's pixel dimensions.
                            viewWidth = lockedCanvas.getWidth();
                            viewHeight = lockedCanvas.getHeight();
                            // drawGrid must run before the blit because it replaces cacheBitmap
                            // with a freshly drawn one.
                            drawGrid();
                            // 绘制缓存图像
                            lockedCanvas.drawBitmap(cacheBitmap, 0, 0, linePaint);
                            drawWaveform();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally { // 将画好的缓冲区图像推送并显示
                            // If lockCanvas returned null, nothing is posted back.
                            if (lockedCanvas != null) {
                                surfaceHolder.unlockCanvasAndPost(lockedCanvas);
                            }
                        }
                        return true;
                }
                return false;
            }
        });
        // Draws the empty grid, or any data already loaded, as soon as the surface exists.
        requestRedraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        handlerThread.quit();
        handlerThread = null;
    }

    public final void drawGrid() {
        // The bitmap is sized from getWidth()/getHeight(), while line positions use
        // viewWidth/viewHeight from the last locked canvas.
        Bitmap bitmap = cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        cacheCanvas.setBitmap(bitmap);
        cacheCanvas.drawColor(Color.parseColor("#12316b"));

        // 开始画格子+数值
        int rowCount = 6 + 1;
        int columnCount = 15 + 1;
        maxAmplitude = 10000f;

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 绘制行标和行数值
        for (int i = 0; i < rowCount; i++) {
            if (i % 2 == 0) {
                cacheCanvas.drawLine(0, i * (viewHeight - padding) / (float) (rowCount - 1),
                        viewWidth, i * (viewHeight - padding) / (float) (rowCount - 1),
                        linePaint);
            } else {
                cacheCanvas.drawLine(-5, i * (viewHeight - padding) / (float) (rowCount - 1),
                        viewWidth, i * (viewHeight - padding) / (float) (rowCount - 1),
                        linePaint);

                // Labels come out as 6000, 0 and -6000 for rows 1, 3 and 5 (10000 - 1000 -
                // i*3000), centered at x=40 with the line as the text baseline.
                cacheCanvas.drawText(String.valueOf((int) maxAmplitude - 1000 - (i*3000)), 40,
                        i * (viewHeight - padding) / (float) (rowCount - 1), textPaint);
            }
        }

        // 绘制列线
        textPaint.setColor(Color.parseColor("#8595ba"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // With divider 0 each of the 16 column lines sits at i*viewWidth/15 - 1, e.g. x=71 for i=1
        // at width 1080.
        float divider = 0;
        for (int i = 0; i < columnCount; i++) {
            if (i % 2 == 0) {
                cacheCanvas.drawLine(i * (viewWidth + divider) / (float) (columnCount - 1) + divider - 1, 0
                        , i * (viewWidth - divider) / (float) (columnCount - 1) + divider - 1, viewHeight - padding
                        , linePaint);
            } else {
                cacheCanvas.drawLine(i * (viewWidth + divider) / (float) (columnCount - 1) + divider - 1, 0
                        , i * (viewWidth - divider) / (float) (columnCount - 1) + divider - 1, viewHeight - padding
                        , linePaint);
            }

        }
    }

    public final void drawWaveform() {
        textPaint.setColor(Color.parseColor("#e2e2e2"));
        // Each sample becomes a vertical bar centered on the middle line: with viewHeight 201,
        // centerY is 100 and coef 90, and an amplitude of 0.5 gives a bar from y=55 to y=145.
        float centerY = (viewHeight - padding) / 2f;
        float coef = centerY * 0.9f;
        for (int i = 0; i < waveData.size(); i += 2) {
            // A negative amplitude makes y negative, which swaps the bar's ends but draws the same
            // symmetric line.
            int y = (int) (waveData.get(i + 1) * coef);
            lockedCanvas.drawLine(waveData.get(i) * (viewWidth - 0) + 0, centerY - y,
                    waveData.get(i) * (viewWidth - 0) + 0, centerY + y, textPaint);
        }
    }

    public final void requestRedraw() {
        // Before surfaceCreated there is no drawing thread, so the request is dropped;
        // surfaceCreated then draws once itself.
        if (handler == null) {
            return;
        }

        // 通过Handler发送重绘的请求
        Message message = Message.obtain();
        message.what = MESSAGE_DRAW;
        // Dropping any queued draw first collapses a burst of requests into one pending redraw.
        handler.removeMessages(MESSAGE_DRAW);
        handler.sendMessage(message);
    }

    public void loadPcmData(long startTime, long endTime, ArrayList<Float> waveData) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.waveData = waveData;

        // Until a file is set and a first draw has measured the surface, it retries every 500 ms
        // on a new thread, rereading the fields so the latest arguments are used.
        if (pcmFile == null || viewWidth == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        loadPcmData(PcmFileWaveSurfaceView.this.startTime, PcmFileWaveSurfaceView.this.endTime, PcmFileWaveSurfaceView.this.waveData);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return;
        }
        try {
            inputStream = new FileInputStream(pcmFile);
            dataInputStream = new DataInputStream(inputStream);

            // 每2个字节表示一个声音振幅
            int availableSamples = dataInputStream.available() / 2;
            // Above 4,800,000 samples the caller's list, already stored at the top, is drawn as
            // given.
            if (availableSamples > 4800000) {// 数据过多时直接使用传入的数据
                this.waveData = waveData;
            } else {
                // this.waveData is the caller's list at this point, so that list is emptied and
                // refilled in place.
                this.waveData.clear();
                // 按屏幕宽度均匀取样，铺满整个屏幕
                int offset = (availableSamples / viewWidth) * 2;
                for (int i = 0; i < viewWidth; i++) {
                    // 循环跳过offset个字节（即：两次读取数据时有很长部分没有wave）
                    if (dataInputStream.available() <= offset) {
                        continue;
                    }

                    this.waveData.add((float) i / (float) viewWidth);// 将x归一化
                    // readShort reads two bytes big-endian; a sample of 15000 becomes 1.5 and is
                    // capped to 1.0.
                    this.waveData.add(Math.min(dataInputStream.readShort() / 10000.0F, 1.0F));// 将y归一化
                    dataInputStream.skipBytes(offset);//skip的byte数
                }
            }
            requestRedraw();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This redraw also runs when reading fails, and removeMessages in requestRedraw merges
            // it with the one above.
            requestRedraw();
        }
    }

    public Bitmap getBitmap() {
        Bitmap combinedBitmap ;

        // 获取View的宽度和高度
        int width1 = getWidth();
        int height1 = getHeight();
        int width = width1;
        int height = height1;

        // Returns null until the view has a size; otherwise drawGrid also replaces cacheBitmap,
        // and the waveform uses the size of the last surface draw.
        if (width <= 0 || height <= 0) {
            return null;
        }

        // 创建与View同样大小的空白Bitmap
        combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(combinedBitmap);

        // 在空白的Bitmap上绘制格子，再绘制波形
        drawGrid();
        canvas.drawBitmap(cacheBitmap, 0, 0, linePaint);

        textPaint.setColor(Color.parseColor("#e2e2e2"));
        float centerY = (viewHeight - padding) / 2f;
        float coef = centerY * 0.9f;
        for (int i = 0; i < waveData.size(); i += 2) {
            int y = (int) (waveData.get(i + 1) * coef);
            canvas.drawLine(waveData.get(i) * (viewWidth - 0) + 0, centerY - y,
                    waveData.get(i) * (viewWidth - 0) + 0, centerY + y, textPaint);
        }

        return combinedBitmap;
    }

    public void setDescMode(boolean mode) {
        descMode = mode;
    }

    public void setFileProgress(int progress) {
        // Does nothing until a file is set and the surface has been drawn, or while descMode is
        // false.
        if (pcmFile == null || viewWidth == 0 || !descMode) {
            return;
        }

        // Clears the current list in place, which may be the list a caller passed to loadPcmData.
        waveData.clear();

        try {
            inputStream = new FileInputStream(pcmFile);
            dataInputStream = new DataInputStream(inputStream);

            // 每2个字节表示一个声音振幅
            int availableSamples = dataInputStream.available() / 2;
            int offset = (availableSamples / viewWidth) * 2;
            // Capping the skip at 500 bytes keeps columns at most 251 samples apart, so a
            // 1080-pixel surface shows up to 271,080 samples from the progress point.
            if (offset > 500) {
                offset = 500;
            }

            // progress counts samples, so it is doubled to a byte offset.
            dataInputStream.skipBytes(progress * 2);

            for (int i = 0; i < viewWidth; i++) {
                // 循环跳过offset个字节（即：两次读取数据时有很长部分没有wave）
                if (dataInputStream.available() <= offset) {
                    continue;
                }

                waveData.add((float) i / (float) viewWidth);// 将x归一化
                waveData.add(Math.min(dataInputStream.readShort() / 10000.0F, 1.0F));// 将y归一化
                dataInputStream.skipBytes(offset);//skip的byte数
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        requestRedraw();
    }

    /**
     * loadPcmData keeps retrying until this has been called.
     */
    public void setPcmFile(File pcmFile) {
        this.pcmFile = pcmFile;
    }
}
