/*
 * Renders a sleep chart into a SurfaceView from a background HandlerThread. surfaceCreated starts
 * the thread and posts message 1. The handler then locks the canvas and draws, in order, the
 * background, three axis icons with their guide lines, the time labels, the snore bars, the
 * sleeping-position step line, and the body-motion markers placed on that line. The data setters
 * swap in new lists and post the same message, so each redraw runs on that one thread. Horizontal
 * data values are fractions from 0 to 1, mapped into the area to the right of a fixed 80px margin.
 * The canvas field is shared with drawSnore and is only valid while handleMessage holds the lock.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calrorio.snoringcare.R;

import java.util.ArrayList;

public class BeltSleepingPositionSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public SurfaceHolder surfaceHolder;
    public Canvas canvas;
    public Paint linePaint,textPaint,rectPaint;
    public DashPathEffect dashEffect = new DashPathEffect(new float[]{8,8},0);
    /**
     * Set on linePaint in place of dashEffect before the breath guide line and the sleeping path
     * are drawn.
     */
    public PathEffect noEffect = new PathEffect();
    public Path sleepingPath;
    public int viewWidth, viewHeight;

    /**
     * Pairs of [position value, x fraction]. The value at index i is drawn from the x at i+1 up to
     * the x at i+3.
     */
    public ArrayList<Float> checkSleep = new ArrayList<>();
    /**
     * Pairs in which only the second item, the x fraction, is read to place a marker.
     */
    public ArrayList<Float> checkPoint = new ArrayList<>();
    /**
     * Pairs of [x fraction, amplitude fraction], one vertical snore bar each.
     */
    public ArrayList<Float> checkSnore = new ArrayList<>();
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * Time range for the axis labels, used with DateFormat as epoch milliseconds. Changing it
     * alone does not trigger a redraw.
     */
    public long startTime=0;
    public long stopTime=1;

    public BeltSleepingPositionSurfaceView(Context context) {
        this(context, null);
    }

    public BeltSleepingPositionSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeltSleepingPositionSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#3a579b"));
        linePaint.setStrokeWidth(toPx(1));

        textPaint = new Paint();
        textPaint.setStrokeWidth(toPx(1));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(1);

        sleepingPath = new Path();

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
    }

    public final int toPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread and handler are made each time the surface is created. surfaceDestroyed
        // quits the thread.
        handlerThread = new HandlerThread("BeltSPSV");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        // If lockCanvas returns null, the next line throws. The catch logs it, and
                        // finally skips unlocking.
                        canvas = surfaceHolder.lockCanvas();
                        viewWidth = canvas.getWidth();
                        viewHeight = canvas.getHeight();
                        canvas.drawColor(Color.parseColor("#0f376e"));
                        linePaint.setStrokeWidth(toPx(1));

                        linePaint.setColor(Color.parseColor("#8595ba"));
                        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.bp_heart_coordinate), 0, 0, linePaint);
                        linePaint.setPathEffect(dashEffect);
                        // The heart guide is a dashed line at y=16, starting past the 80px icon
                        // margin.
                        canvas.drawLine(80, 16, viewWidth, 16, linePaint);

                        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.bp_breath_coordinate), 0, viewHeight * 5 / 12f - 32f, linePaint);
                        linePaint.setPathEffect(noEffect);
                        // The breath guide is solid at 5/12 of the height. Its icon sits 32px
                        // above it, and the snore bars and sleeping path share this baseline.
                        canvas.drawLine(80, viewHeight * 5 / 12f, viewWidth, viewHeight * 5 / 12f, linePaint);

                        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.bp_body_motion_coordinate), 0, viewHeight * 10 / 12f - 64f, linePaint);
                        linePaint.setPathEffect(dashEffect);
                        canvas.drawLine(80, viewHeight * 10 / 12f - 16f, viewWidth, viewHeight * 10 / 12f - 16f, linePaint);

                        // Splits the plot width into 25 columns. With width 580, span is 20 and
                        // the label for i=2 lands at x=120. timeSpan uses integer division.
                        int span = (viewWidth-80) / 25;
                        long timeSpan=(stopTime-startTime)/25;
                        textPaint.setColor(Color.parseColor("#8595ba"));
                        for (int i = 1; i < 25; i++) {
                            // True for i = 2, 5, 8 … 23, which gives eight labels. For i=1, -1 % 3
                            // is -1 in Java.
                            if ((i-2) % 3 == 0) {
                                canvas.drawText(String.valueOf(DateFormat.format("HH:mm",startTime+i*timeSpan)), span * i+80, viewHeight-38, textPaint);
                            }
                        }

                        drawSnore();

                        linePaint.setColor(Color.parseColor("#dfb552"));
                        linePaint.setStrokeWidth(toPx(1));
                        linePaint.setPathEffect(noEffect);
                        sleepingPath.reset();
                        // The step line starts at the left edge of the plot, on the breath
                        // baseline.
                        sleepingPath.moveTo(80, viewHeight * 5 / 12f);
                        // Needs at least three pairs. The loop reads index i+3, which for an even
                        // size is at most size-1.
                        if (checkSleep.size()>4) {
                            int sleepUnit = viewHeight * 5 / 12;
                            // Integer division maps a value of 90 to about the full baseline
                            // height. With height 1080, sleepUnit is 450 and sleepSpan is 5, so
                            // the value 30 sits at y=300. Below 216px sleepSpan is 0 and every
                            // step lies on the baseline.
                            int sleepSpan = (int) (sleepUnit / 90);
                            // A flat lead-in from the margin to the first pair's x.
                            sleepingPath.lineTo(checkSleep.get(1)*(viewWidth-80)+80, viewHeight * 5 / 12f);
                            for (int i = 0; i < checkSleep.size() - 2; i += 2) {
                                // Each pair adds a vertical jump to its level, then a horizontal
                                // run to the next pair's x. The result is a step chart.
                                sleepingPath.lineTo(checkSleep.get(i + 1)*(viewWidth-80)+80, sleepUnit - checkSleep.get(i) * sleepSpan);
                                sleepingPath.lineTo(checkSleep.get(i + 3)*(viewWidth-80)+80, sleepUnit - checkSleep.get(i) * sleepSpan);
                            }
                        }
                        canvas.drawPath(sleepingPath, linePaint);

                        // Each marker bitmap is loaded and scaled to 9x13dp. Its x is shifted left
                        // by 4dp and its y is centred on the step line at that x.
                        for (int i=0;i<checkPoint.size();i+=2) {
                            Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.mipmap.bp_body_motion_check)).getBitmap();
                            int newWidth = toPx(9);
                            int newHeight = toPx(13);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            Matrix matrix = new Matrix();
                            matrix.postScale((float) newWidth / width, (float) newHeight / height);
                            canvas.drawBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, height,
                                    matrix, true), checkPoint.get(i+1)*(viewWidth-80)+80 - toPx(4), getPositionY(checkPoint.get(i+1))-toPx(13)/2f, linePaint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (canvas != null) {
                            surfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        Message msg = Message.obtain();
        msg.what = 1;
        // Removing queued message 1 first keeps at most one redraw pending.
        handler.removeMessages(1);
        handler.sendMessage(msg);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Quitting the looper drops any queued redraw. The chart is drawn by messages sent in
        // surfaceCreated and by the data setters.
        handlerThread.quit();
        // Clearing this makes requestRedraw skip sending, since the handler field itself stays
        // set.
        handlerThread=null;
    }

    /**
     * Uses the shared canvas field, so it may only run inside the locked draw in handleMessage.
     * Each bar is centred on the breath baseline h. Its half-length is (10/12·height − 32)/2 · 0.9
     * · amplitude. With height 1200 and amplitude 0.5, that is 484 · 0.9 · 0.5 ≈ 217px above and
     * below h.
     */
    public final void drawSnore(){
        rectPaint.setColor(Color.parseColor("#2559ef"));
        float h = viewHeight*5/12f;
        for(int i = 0 ; i < checkSnore.size() ; i+=2){
            int len = (int)((viewHeight*10/12f-32f)/2f*0.9f*checkSnore.get(i+1));
            canvas.drawLine(80+checkSnore.get(i)*(viewWidth-80),h-len,80+checkSnore.get(i)*(viewWidth-80),h+len,rectPaint);
        }
    }

    // Y coordinate of the sleeping-position line at the given horizontal offset
    public final float getPositionY(float offset){
        // With fewer than two pairs there is no segment to search, and 0 is returned.
        if(checkSleep.size()<4){
            return 0;
        }
        int sleepUnit=viewHeight*5/12;
        // Same scale as the drawn step line, so a marker lands on the line's height.
        int sleepSpan=(int)(viewHeight*5/12/90);
        // Finds the pair whose span [x at i+1, x at i+3) holds the offset. An offset before the
        // first x, or at or after the last pair's x, falls through and returns 0.
        for(int i=0;i<checkSleep.size()-2;i+=2) {
            if(offset >= checkSleep.get(i+1) && offset < checkSleep.get(i+3)){
                return sleepUnit - checkSleep.get(i)*sleepSpan;
            }
        }
        return 0;
    }

    /**
     * Keeps the caller's list by reference and queues a redraw. Before the surface exists no
     * message is sent, and the list shows up on the first draw posted by surfaceCreated.
     */
    public void setArrayListDrawSnore(ArrayList<Float> list) {
        checkSnore = list;
        invalidate();
        requestRedraw();
    }

    public void setArrayListDrawTag(ArrayList<Float> list) {
        checkPoint = list;
        invalidate();
        requestRedraw();
    }

    public void setArrayListSleepingPosition(ArrayList<Float> list) {
        checkSleep = list;
        invalidate();
        requestRedraw();
    }

    /**
     * Sends only while the thread is alive, and drops any redraw already queued.
     */
    private void requestRedraw() {
        if (handler != null && handlerThread != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    public void setStartTime(long time){
        startTime=time;
    }

    public void setStopTime(long time){
        stopTime=time;
    }
}
