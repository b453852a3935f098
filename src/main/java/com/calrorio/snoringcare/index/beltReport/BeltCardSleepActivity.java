/*
 * Sleep-monitor detail screen that finds its sleep-state chart, five percentage bars and two side
 * labels. It then sets up the five bars for awake, REM, light sleep, deep sleep and not-detected
 * time, each with a label, a hex colour and a 0 percent fill.
 */
package com.calrorio.snoringcare.index.beltReport;

import android.os.Bundle;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;
import com.calrorio.snoringcare.widget.BeltSleepingPercentView;
import com.calrorio.snoringcare.widget.BeltSleepingStateView;

/**
 * 睡眠监测的详情
 */
public class BeltCardSleepActivity extends SnoreBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("睡眠监测");
        baseSetContentView(R.layout.activity_snore_card_sleep);

        BeltSleepingStateView beltSleepingStateView = (BeltSleepingStateView) findViewById(R.id.bs_sleeping_state);
        BeltSleepingPercentView sleepQuality = (BeltSleepingPercentView) findViewById(R.id.bsp_sleep_quality);
        BeltSleepingPercentView remNap = (BeltSleepingPercentView) findViewById(R.id.bsp_rem_nap);
        BeltSleepingPercentView lightSleep = (BeltSleepingPercentView) findViewById(R.id.bsp_light_sleep);
        BeltSleepingPercentView deepSleep = (BeltSleepingPercentView) findViewById(R.id.bsp_deep_sleep);
        BeltSleepingPercentView notCalculated = (BeltSleepingPercentView) findViewById(R.id.bsp_not_calculated);
        TextView leftSleeping = (TextView) findViewById(R.id.tv_left_sleeping);
        TextView rightSleeping = (TextView) findViewById(R.id.tv_right_sleeping);

        // The bar's label, colour and percent are public fields written directly, so invalidate()
        // follows each group to request a redraw with the new values. Each colour is a "#rrggbb"
        // string.
        sleepQuality.label = "清醒";
        sleepQuality.barColor = "#f0ff01";
        sleepQuality.percent = 0.0F;
        sleepQuality.invalidate();
        remNap.label = "快速眼动";
        remNap.barColor = "#04fff0";
        remNap.percent = 0.0F;
        remNap.invalidate();
        lightSleep.label = "浅睡眠";
        lightSleep.barColor = "#27db1e";
        lightSleep.percent = 0.0F;
        lightSleep.invalidate();
        deepSleep.label = "深睡眠";
        deepSleep.barColor = "#086bff";
        deepSleep.percent = 0.0F;
        deepSleep.invalidate();
        // The fifth bar carries the not-detected label and, like the other four, starts empty at 0
        // percent.
        notCalculated.label = "未监测到";
        notCalculated.barColor = "#ffcfbf";
        notCalculated.percent = 0.0F;
        notCalculated.invalidate();
    }
}
