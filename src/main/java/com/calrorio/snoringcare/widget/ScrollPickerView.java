/*
 * Builds a wheel picker for body height or weight and reports the result through PickerCallback.
 * Only the constructor with a mode and callback inflates the layout: mode 0 lists 100 to 299 cm,
 * mode 1 lists 20 to 299 kg, and any other mode leaves the wheel empty and makes confirm do
 * nothing. The right text confirms with defaultHeight or defaultWeight as they stand at click
 * time; the left text cancels.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrorio.snoringcare.R;

import java.util.ArrayList;

public class ScrollPickerView extends LinearLayout {
    public int mode; // 0: 身高 1：体重
    /**
     * Matches the wheel's starting selection: index 70 of the list starting at 100 is "170".
     */
    public String defaultHeight = "170";
    /**
     * Index 40 of the list starting at 20 is "60", the wheel's starting weight.
     */
    public String defaultWeight = "60";

    public ScrollPickerView(Context context) {
        super(context);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollPickerView(Context context, int mode, PickerCallback callback) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.view_choose_height_weight, this);
        this.mode = mode;

        WheelView wv = (WheelView) view.findViewById(R.id.wv_pick);
        if (mode == 0) {
            ArrayList<String> items0 = new ArrayList<String>();
            for (int i = 100; i < 300; i++) {
                items0.add(i + "");
            }
            wv.setOffset(2);
            wv.setItems(items0);
            wv.setNumUnit("cm");
            wv.setSeletion(70);
            // The listener is given this view, through which it can reach defaultHeight.
            wv.setOnWheelViewListener(new HeightWheelListener(this));
        } else if (mode == 1) {
            ArrayList<String> items1 = new ArrayList<String>();
            for (int i = 20; i < 300; i++) {
                items1.add(i + "");
            }
            wv.setOffset(2);
            wv.setItems(items1);
            wv.setNumUnit("kg");
            wv.setSeletion(40);
            // The listener is given this view, through which it can reach defaultWeight.
            wv.setOnWheelViewListener(new WeightWheelListener(this));
        }

        TextView left = (TextView) view.findViewById(R.id.tv_left);
        TextView right = (TextView) view.findViewById(R.id.tv_right);

        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, not the constructor argument, so a later change to mode changes
                // which value is sent.
                if (ScrollPickerView.this.mode == 0) {
                    callback.onConfirm(defaultHeight);
                } else if (ScrollPickerView.this.mode == 1) {
                    callback.onConfirm(defaultWeight);
                }
            }
        });

        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
            }
        });
    }

    public interface PickerCallback {
        public void onConfirm(String val);
        public void onCancel();
    }
}
