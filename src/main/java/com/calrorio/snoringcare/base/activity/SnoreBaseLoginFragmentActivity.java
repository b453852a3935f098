/*
 * Login screen base that puts each screen in the base_activity frame over the bg_base background,
 * with a transparent navigation bar, a white back icon and white title text. onCreate looks up the
 * bar views and makes the left area finish the activity. Subclasses then add their layout with
 * baseSetContentView, which must come after super.onCreate.
 */
package com.calrorio.snoringcare.base.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrorio.snoringcare.R;

public abstract class SnoreBaseLoginFragmentActivity extends BaseLoginFragmentActivity {
    public RelativeLayout relativeLayoutTopNav;

    public RelativeLayout relativeLayoutTopLeft;
    public ImageView imageViewTopLeft;

    public TextView textViewCenter;

    /**
     * Inflates layoutId without a parent and appends it to the content container, filling both
     * dimensions; nothing is added if the inflater service is null.
     */
    public void baseSetContentView(int layoutId){
        LinearLayout container = (LinearLayout) findViewById(R.id.content);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if(inflater!=null)
        {
            View childView = inflater.inflate(layoutId, null);
            container.addView(childView, params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.bg_base));
        setContentView(R.layout.base_activity);

        relativeLayoutTopNav = (RelativeLayout) findViewById(R.id.topNav);
        relativeLayoutTopLeft = (RelativeLayout) findViewById(R.id.topLeft);
        imageViewTopLeft = (ImageView) findViewById(R.id.topLeftImg);
        textViewCenter = (TextView) findViewById(R.id.topCenter);

        relativeLayoutTopLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Fully transparent, so the bar draws no color of its own.
        relativeLayoutTopNav.setBackgroundColor(Color.parseColor("#00000000"));
        imageViewTopLeft.setVisibility(View.VISIBLE);
        imageViewTopLeft.setImageDrawable(getResources()
                .getDrawable(R.drawable.icon_nav_back_white));
        textViewCenter.setTextColor(Color.parseColor("#ffffff"));
    }
}
