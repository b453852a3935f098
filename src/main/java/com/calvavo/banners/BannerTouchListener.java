/*
 * Pauses the banner's automatic advance while a finger is on it. Touch down removes pending
 * message 1000 from bannerView.handler, and lifting the finger schedules it again after
 * BannerView.delayTime. Other actions, such as a cancel, leave the queue unchanged.
 */
package com.calvavo.banners;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class BannerTouchListener implements View.OnTouchListener{
    public final BannerView bannerView;

    public BannerTouchListener(BannerView bannerView){
        this.bannerView = bannerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (bannerView.handler!=null && bannerView.handler.hasMessages(1000)){
                    bannerView.handler.removeMessages(1000);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (bannerView.handler!=null){
                    bannerView.handler.sendEmptyMessageDelayed(1000, BannerView.delayTime);
                }
                break;
        }
        // Returning false does not consume the event, so the view's own touch handling still
        // receives it.
        return false;
    }
}
