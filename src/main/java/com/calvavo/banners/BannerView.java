package com.calvavo.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.banner.BannerPageChangeListener;
import app.banner.LoopPagerAdapter;

import java.util.ArrayList;

/**
 * Looping banner: a ViewPager over a LoopPagerAdapter. When handler gets what = 1000 it turns to the
 * next page and posts 1000 again after delayTime.
 */
public class BannerView extends RelativeLayout {

    // auto-scroll delay in milliseconds
    public static long delayTime = 3000;

    public ViewPager viewPager;
    // auto-scroll handler, created by the user of the banner; while null the banner stays still
    public BannerHandler handler;
    public int currentItem;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new BannerPageChangeListener(this));
        viewPager.setOnTouchListener(new BannerTouchListener(this));
    }

    public void setViewList(ArrayList<View> viewList) {
        viewPager.setAdapter(new LoopPagerAdapter(viewList));
        currentItem = 0;
    }

    // page selected: the next auto-scroll turns on from this page
    public void updateCurrentItem() {
        currentItem = viewPager.getCurrentItem();
    }

    public static class BannerHandler extends Handler {
        public final BannerView bannerView;

        public BannerHandler(BannerView bannerView) {
            super(Looper.getMainLooper());
            this.bannerView = bannerView;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                bannerView.viewPager.setCurrentItem(bannerView.currentItem + 1);
                sendEmptyMessageDelayed(1000, delayTime);
            }
        }
    }
}
