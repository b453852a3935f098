/*
 * Runs a continuous animation of meteor bitmaps moving down and to the left. Three parallel lists
 * hold each meteor's x, y and speed at the same index, so every add and remove must touch all
 * three. Each onDraw draws and moves every meteor, spawns a new one on every 15th frame, and then
 * calls invalidate to request the next frame. The overridden invalidate passes through only while
 * the window has focus, which pauses the loop, and onWindowFocusChanged restarts it.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calrorio.snoringcare.R;

import java.util.LinkedList;
import java.util.Random;

public class BeltMeteorView extends View {
    public Paint paint;
    public Bitmap meteorBitmap;
    public LinkedList<Float> speeds;
    public LinkedList<Float> xPositions;
    public LinkedList<Float> yPositions;

    /**
     * Counts onDraw passes. Frame 0 is a spawn frame, so the first meteor appears on the first
     * draw.
     */
    public long frameCount = 0;

    public Random random;
    /**
     * The cap is checked before the new meteor is added, so the count settles at maxCount + 1:
     * with 6 meteors, one is removed and one is added.
     */
    public int maxCount = 5;

    public BeltMeteorView(Context context) {
        this(context, null);
    }


    public BeltMeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint();
        // 消除锯齿
        paint.setAntiAlias(true);
        paint.setColor(Color.GREEN);
        random=new Random();
        // 解码出 Bitmap
        meteorBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.ic_meteor);
        // 速度的集合
        speeds=new LinkedList<>();
        // X 坐标的集合
        xPositions =new LinkedList<Float>();
        yPositions =new LinkedList<Float>();
    }

    @Override
    public void invalidate() {
        // 只在窗口有焦点时重绘
        if (this.hasWindowFocus()) {
            super.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas){
        // 画出每颗流星，然后按各自速度向左下移动
        for(int i = 0; i < xPositions.size(); i++) {
            canvas.drawBitmap(meteorBitmap, xPositions.get(i).floatValue(),
                    yPositions.get(i).floatValue(), paint);
            xPositions.set(i, xPositions.get(i).floatValue() - speeds.get(i).floatValue());
            yPositions.set(i, yPositions.get(i).floatValue() + speeds.get(i).floatValue());
        }


        if(frameCount % 15 == 0) {
            // 当密度超过五的时候，去除第一流星
            if (xPositions.size() > maxCount) {
                xPositions.removeFirst();
                yPositions.removeFirst();
                speeds.removeFirst();
            }

            //产生新的流星
            int nextX = random.nextInt(getWidth());
            xPositions.add((float) nextX);
            int nextY = random.nextInt(200);
            yPositions.add((float) nextY);

            int nextSpeed = random.nextInt(15);
            speeds.add((float) (5 + nextSpeed));
        }

        frameCount ++;

        // This call makes the frame loop, and it stops whenever the overridden invalidate skips it
        // for lack of focus.
        invalidate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            //重绘View恢复动画
            invalidate();
        }
    }


}
