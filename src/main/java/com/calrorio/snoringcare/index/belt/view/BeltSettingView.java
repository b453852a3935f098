/*
 * Belt setting view that stores the chosen strength level, sends the matching device level from
 * LevelTable to handler as message 4, copies that level into j_2.leftStrength, and saves the level
 * under both the left and right strength preference keys.
 */
package com.calrorio.snoringcare.index.belt.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.j_2;

import bluetooth.LevelTable;

import com.calrorio.snoringcare.widget.StrengthIntervalProgressView2;

import app.download.PrefsHelper;

public class BeltSettingView extends LinearLayout implements StrengthIntervalProgressView2.ProgressListener {

    public StrengthIntervalProgressView2 strengthView;
    public Handler handler;
    public int strength = 0;

    public BeltSettingView(Context context) {
        this(context, null);
    }

    public BeltSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeltSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Strength is 1-based: level 1 reads LevelTable.LEVELS[0], and 0 or a level past the end of
     * the table throws. handler must be assigned before the first call.
     */
    public void setStrength(int strength) {
        this.strength = strength;
        Message message = handler.obtainMessage(4);
        message.arg1 = LevelTable.LEVELS[this.strength - 1];
        handler.sendMessage(message);
        j_2.leftStrength = LevelTable.LEVELS[this.strength - 1];

        PrefsHelper.putString(getContext(), "BELTLEFTSTRENGTH", this.strength + "");
        PrefsHelper.putString(getContext(), "BELTRIGHTSTRENGTH", this.strength + "");
    }
}
