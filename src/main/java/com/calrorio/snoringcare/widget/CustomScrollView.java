/*
 * Scroll view that recolors a header belonging to its listener as the content scrolls. On every
 * scroll change it first checks whether the listener's titleImage is fully on screen, and paints
 * backLayout opaque when it is not. Reaching the top paints backLayout transparent again. The
 * Handler clears the top and bottom flags 200 ms after they are set, so each of those branches
 * fires at most once per 200 ms window.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.calrorio.snoringcare.find.SnoringTipsArticleActivity;

public class CustomScrollView extends ScrollView {

    public ScrollChangeListener listener;

    /**
     * Declares no methods. onScrollChanged casts the object to SnoringTipsArticleActivity, so any
     * other implementation throws ClassCastException.
     */
    public interface ScrollChangeListener{}

    public boolean topPending = false;
    public boolean bottomHandled = false;

    /**
     * Message 1 clears topPending and message 2 clears bottomHandled. Returning false lets
     * Handler.handleMessage run as well.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    topPending = false;
                    break;
                case 2:
                    bottomHandled = false;
                    break;
            }
            return false;
        }
    });

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener == null){
            return;
        }

        {
            View target = ((SnoringTipsArticleActivity)listener).titleImage;
            Rect globalVisibleRect = new Rect();
            // Counts as visible only when the whole measured image is on screen. A partly clipped
            // image has a smaller global rectangle and counts as hidden.
            boolean visible = target.getGlobalVisibleRect(globalVisibleRect);
            visible = visible && (globalVisibleRect.width() >= target.getMeasuredWidth())
                    && (globalVisibleRect.height() >= target.getMeasuredHeight());
            if(!visible){
                ((SnoringTipsArticleActivity)listener).backLayout.setBackgroundColor(Color.parseColor("#112957"));
            }
        }

        if(getScrollY() == 0){
            // Until message 1 clears the flag 200 ms later, further scroll events at the top do
            // not reset the color, so the opaque color set above can remain.
            if(!topPending){
                topPending = true;
                handler.sendEmptyMessageDelayed(1, 200);
                ((SnoringTipsArticleActivity)listener).backLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            }
        }else{
            View child = getChildAt(0);
            if(child!=null){
                int childHeight = child.getMeasuredHeight();
                final int scrollY = getScrollY();
                // A child height equal to the viewport height plus the scroll offset means the end
                // of the content has been reached.
                if(childHeight == (getHeight() + scrollY)){
                    if(bottomHandled == false){
                        bottomHandled = true;
                        handler.sendEmptyMessageDelayed(2, 200);
                    }
                }
            }
        }
    }

    public void setOnScrollChangeListener(ScrollChangeListener li){
        listener = li;
    }
}
