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
 * 轮播图：ViewPager + LoopPagerAdapter，handler 收到 1000 时翻到下一页并在 delayTime 后再发 1000
 */
public class BannerView extends RelativeLayout {

    /**
     *  自动翻页间隔（毫秒）
     */
    public static long delayTime = 3000;

    public ViewPager viewPager;
    /**
     *  自动翻页的 Handler，由使用者创建；为 null 时不自动翻页
     */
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

    /**
     *  页面选中后记下当前页，下次自动翻页从这里往后翻
     */
    public void b() {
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
