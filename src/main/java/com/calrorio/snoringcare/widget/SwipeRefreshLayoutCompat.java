/*
 * Extends SwipeRefreshLayout so that sideways drags are left to the child views. Once a gesture's
 * horizontal movement passes the system touch slop and exceeds its vertical movement, interception
 * is refused for the rest of that gesture. Every other event goes to the normal pull-to-refresh
 * handling.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutCompat extends SwipeRefreshLayout {
    public float startX;
    public float startY;
    public boolean isDraggingHorizontally;
    /**
     * The device's scaled touch slop, in pixels.
     */
    public int touchSlop;

    public SwipeRefreshLayoutCompat(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Stops intercepting once a horizontal drag passes the touch slop, so children can scroll sideways.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // ACTION_DOWN records the start point and clears the flag for the new gesture.
            case 0:
                this.startY = motionEvent.getY();
                this.startX = motionEvent.getX();
                this.isDraggingHorizontally = false;
                break;
            case 1:
                this.isDraggingHorizontally = false;
                break;
            // ACTION_MOVE: once a gesture is marked horizontal, it stays with the children.
            case 2:
                if (this.isDraggingHorizontally) {
                    return false;
                }
                float y = motionEvent.getY();
                float abs = Math.abs(motionEvent.getX() - this.startX);
                float abs2 = Math.abs(y - this.startY);
                // With a 16px slop, a move of 20px across and 5px down marks the drag as
                // horizontal.
                if (abs > ((float) this.touchSlop) && abs > abs2) {
                    this.isDraggingHorizontally = true;
                    return false;
                }
                break;
            // ACTION_CANCEL, like ACTION_UP, ends the gesture and clears the flag.
            case 3:
                this.isDraggingHorizontally = false;
                break;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
}
