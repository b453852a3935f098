/*
 * Breathing-monitor detail screen: after base setup, it titles the page, inflates
 * activity_snore_card_breath and looks up the breathing-rate view and the start and end
 * average-time labels by id.
 */
package com.calrorio.snoringcare.index.beltReport;

import android.os.Bundle;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;
import com.calrorio.snoringcare.widget.BeltBreathingRateView;

/**
 * 呼吸监测的详情
 */
public class BeltCardBreathActivity extends SnoreBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("呼吸监测");
        baseSetContentView(R.layout.activity_snore_card_breath);

        BeltBreathingRateView beltBreathingRateView = (BeltBreathingRateView) findViewById(R.id.bb_breath_rate_value);
        TextView timeStartAvg = (TextView) findViewById(R.id.tv_time_start_avg);
        TextView timeEndAvg = (TextView) findViewById(R.id.tv_time_end_avg);
    }
}
