/*
 * A ViewPager whose swiping can be switched off through noScroll and which sizes its height to its
 * tallest child page. When noScroll is true, both touch hooks return false. The pager then neither
 * intercepts gestures nor pages on drag, but setCurrentItem still switches pages from code.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomScrollViewPager2 extends ViewPager {
    /**
     * This is read on every touch event, so changing it takes effect from the next event without a
     * relayout.
     */
    public boolean noScroll = false;

    public CustomScrollViewPager2(Context context) {
        super(context);
    }

    public CustomScrollViewPager2(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    // Overrides the library's page switch
    @Override
    public void setCurrentItem(int i, boolean flag) {
        super.setCurrentItem(i, flag);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int i) {
        super.setCurrentItem(i);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        // Returning false leaves the whole gesture to the child pages, so they can still scroll or
        // be tapped.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(motionevent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(motionevent);
    }

    // Measure every child without a height limit and use the tallest one as the exact height
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only pages the pager currently holds as children are counted, so the height can change
        // as pages are created or dropped.
        int maxHeight = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            // Mode 0 is MeasureSpec.UNSPECIFIED, so each child reports its natural height rather
            // than one capped by the parent.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, 0));
            int childHeight = view.getMeasuredHeight();
            if (childHeight > maxHeight)
                maxHeight = childHeight;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, 0x40000000);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
