/*
 * Inflates a fixed layout into a LinearLayout and keeps its title text, detail text and
 * IntervalProgressView in public fields. Callers can fill each one directly, or set all three at
 * once through update.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.snoringcare.R;

public class SnoreIndicatorDisplayView extends LinearLayout {
    public TextView titleText;
    public TextView detailText;
    public IntervalProgressView progressView;

    public SnoreIndicatorDisplayView(Context context) {
        this(context, null);
    }

    public SnoreIndicatorDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnoreIndicatorDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById lookups below only work after this call.
        LayoutInflater.from(context).inflate(R.layout.view_snore_indicator_display, this);
        titleText = (TextView) findViewById(R.id.tv_title);
        detailText = (TextView) findViewById(R.id.tv_content_detail);
        progressView = (IntervalProgressView) findViewById(R.id.pb_snoring_display);
    }

    public void update(String title, int progress, String detail) {
        titleText.setText(title);
        detailText.setText(detail);
        // The progress goes straight to the progress view with no range check here.
        progressView.setProgress(progress);
    }
}
