/*
 * Builds a popup body with three buttons for picking a gender. Each choice button shows its label
 * on the activity's gender row, stores a code under SC_GENDER ("1" for 男, "2" for 女) and closes
 * the popup. Cancel only closes the popup. Every handler casts the callback to GenderListener to
 * reach the activity that owns the row and the popup, so any other GenderCallback implementation
 * fails on the first click.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calrorio.snoringcare.R;

import app.download.PrefsHelper;

import app.mine.handlers.GenderListener;

public class GendarChooseView extends LinearLayout {
    public GendarChooseView(Context context) {
        super(context);
    }

    public GendarChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GendarChooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GendarChooseView(Context context, GenderCallback callback) {
        super(context);

        View rootView = LayoutInflater.from(context).inflate(
                R.layout.widget_gendar_choose, this);

        Button btnBoy = (Button) rootView.findViewById(R.id.btnMelon);
        Button btnGirl = (Button) rootView.findViewById(R.id.btnFemelon);
        Button btnCancel = (Button) rootView.findViewById(R.id.btnCancelGender);

        btnBoy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GenderListener listener = (GenderListener) callback;
                ListItemView genderItem = listener.activity.genderItem;
                // ListItemView hides its subtitle by default, so the subtitle is made visible
                // before the label is set.
                genderItem.textView.setVisibility(View.VISIBLE);
                genderItem.textView.setText("男");
                // The stored value is a numeric code rather than the displayed label, so readers
                // of SC_GENDER must map "1" and "2" back to text.
                PrefsHelper.putString(listener.activity, "SC_GENDER", "1");
                listener.activity.chooserPopup.dismiss();
            }
        });
        btnGirl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GenderListener listener = (GenderListener) callback;
                ListItemView genderItem = listener.activity.genderItem;
                genderItem.textView.setVisibility(View.VISIBLE);
                genderItem.textView.setText("女");
                // This mirrors the other choice button: the row, the stored code and the dismiss
                // happen in the same order.
                PrefsHelper.putString(listener.activity, "SC_GENDER", "2");
                listener.activity.chooserPopup.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((GenderListener) callback).activity.chooserPopup.dismiss();
            }
        });
    }

    /**
     * This is an empty marker type, and every handler relies on casting it to GenderListener.
     */
    public static interface GenderCallback {
    }

}
