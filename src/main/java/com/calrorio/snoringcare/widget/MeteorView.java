/*
 * Animates falling meteors by drawing one bitmap at several positions on every frame. onDraw draws
 * and moves each meteor, adds a new one every 15th frame, then calls invalidate, which schedules
 * the next onDraw only while the window has focus. onWindowFocusChanged restarts the loop when
 * focus returns. The three lists are parallel: index i in speeds, xPositions and yPositions
 * describes one meteor, so every add and remove must touch all three.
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

public class MeteorView extends View {
    public Bitmap meteorBitmap;
    public Paint paint;
    public Random random;

    public LinkedList<Float> speeds;
    public LinkedList<Float> xPositions;
    public LinkedList<Float> yPositions;
    public int maxMeteors = 5;
    public long frameCount = 0;

    public MeteorView(Context context) {
        this(context, null);
    }

    public MeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GREEN);

        random = new Random();

        meteorBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.meteor);

        speeds = new LinkedList<>();
        xPositions = new LinkedList<>();
        yPositions = new LinkedList<>();
    }

    @Override
    public void invalidate() {
        // Gating here stops the self-repeating onDraw loop when focus is lost, instead of
        // redrawing off screen forever.
        if (hasWindowFocus()) {
            super.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (int i = 0; i < xPositions.size(); i++) {
            canvas.drawBitmap(meteorBitmap, xPositions.get(i), yPositions.get(i), paint);

            // Both axes move by the same speed, so each meteor travels down and to the left at 45
            // degrees.
            xPositions.set(i, xPositions.get(i) - speeds.get(i));
            yPositions.set(i, yPositions.get(i) + speeds.get(i));
        }

        if (frameCount % 15 == 0) {
            // The check runs before the add, so the lists peak at six entries: at size 6 the
            // oldest is dropped and the new one brings it back to 6.
            if (xPositions.size() > maxMeteors) {
                xPositions.removeFirst();
                yPositions.removeFirst();
                speeds.removeFirst();
            }

            float x = random.nextInt(getWidth());
            xPositions.add(x);

            float y = random.nextInt(200);
            yPositions.add(y);

            // nextInt(15) yields 0 to 14, so speeds range from 5 to 19 pixels per frame.
            float speed = random.nextInt(15) + 5;
            speeds.add(speed);
        }
        frameCount++;

        invalidate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            invalidate();
        }
    }
}
