/*
 * A settings-style row inflated from a layout with a left icon, title, subtitle, right icon,
 * divider and red dot. The attribute constructor reads the icons, title, subtitle and two
 * visibility flags from the ListItemView styleable and applies them. Only that constructor
 * inflates the layout and assigns iconView, textView and redPointView. Other widgets write to
 * textView directly, and showText makes it visible before setting its text.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorio.snoringcare.R;

/**
 * ListItemView is a complex view which has a icon at its left, title and
 * subtitle at the rest left width and an icon at its right.
 */
public class ListItemView extends RelativeLayout {
    /**
     * These fields stay null when the one-argument constructor is used, because it inflates
     * nothing.
     */
    public ImageView iconView;
    public TextView textView;
    public View redPointView;

    public ListItemView(Context context) {
        super(context);
    }

    /**
     * The subtitle starts hidden unless the layout attribute turns it on, so it is shown before
     * the text is set.
     */
    public void showText(String text) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }

    public View getViewRedPoint() {
        return redPointView;
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View rootView = LayoutInflater.from(context).inflate(
                R.layout.widget_list_item_layout, this);
        // Attributes are read by position in the styleable array. Every value is copied into a
        // local before recycle, because the array must not be used afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ListItemView);
        Drawable leftIcon = typedArray.getDrawable(2);
        String title = typedArray.getString(3);
        Drawable rightIcon = typedArray.getDrawable(4);
        String subtitle = typedArray.getString(5);
        boolean isLeftIconGone = typedArray.getBoolean(0, false);
        // When these attributes are absent, the left icon defaults to shown and the subtitle to
        // hidden.
        boolean isSubtitleGone = typedArray.getBoolean(1, true);
        typedArray.recycle();

        iconView = (ImageView) rootView.findViewById(R.id.iv_list_icon_left);
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_list_title);
        ImageView rightIconView = (ImageView) rootView.findViewById(R.id.iv_list_icon_right);
        textView = (TextView) rootView.findViewById(R.id.tv_list_subtitle);
        View viewDivline = rootView.findViewById(R.id.view_divline);
        redPointView = rootView.findViewById(R.id.red_point);

        if (isLeftIconGone) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
        }
        if (isSubtitleGone) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }

        // A missing drawable or string attribute yields null here, which leaves that icon empty or
        // that text blank.
        iconView.setImageDrawable(leftIcon);
        titleView.setText(title);
        rightIconView.setImageDrawable(rightIcon);
        textView.setText(subtitle);
    }
}
