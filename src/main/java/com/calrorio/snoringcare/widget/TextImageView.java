/*
 * Compound view that inflates a fixed layout into a RelativeLayout and exposes its RoundImageView
 * and title TextView, through public fields and getters, for callers to fill.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorio.snoringcare.R;

public class TextImageView extends RelativeLayout {
    public RoundImageView imageView;
    public TextView titleView;

    public TextImageView(Context context) {
        this(context, null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The child lookups below depend on this inflation attaching the layout to this view.
        LayoutInflater.from(context).inflate(R.layout.view_textimage, this);
        imageView = (RoundImageView) findViewById(R.id.iv_banner);
        titleView = (TextView) findViewById(R.id.banner_title_tv);
    }

    public RoundImageView getImageViewBanner() {
        return imageView;
    }

    public TextView getTextViewTitle() {
        return titleView;
    }
}
