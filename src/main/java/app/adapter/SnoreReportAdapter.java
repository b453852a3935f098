/*
 * Renders sleep report rows, using layoutRes to decide how to read each item: 0 reads it as a
 * SleepReportSummary, any other value as a SleepSummary. Both branches inflate the same resourceId
 * row and fill date, snore count, decibels and sleep duration. Each branch then sets a verdict
 * label. A fresh row is inflated on every call, so convertView is never reused.
 */
package app.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrorio.snoringcare.R;

import app.download.SnoreUtils;
import app.report.SleepSummary;
import app.sleep.SleepReportSummary;

import java.util.List;

public class SnoreReportAdapter extends ArrayAdapter {

    public final int resourceId;
    /**
     * Only selects the item type in getView; it is compared with 0 and never inflated.
     */
    public final int layoutRes;

    public SnoreReportAdapter(Context context, int textViewResourceId, List list,int restId) {
        super(context, textViewResourceId,list);
        resourceId = textViewResourceId;
        layoutRes = restId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Placing default first does not change the choice: a layoutRes of 0 still goes to case 0.
        switch (layoutRes) {
            default:{
                // The item list must hold SleepSummary objects here; any other type fails this
                // cast with ClassCastException.
                SleepSummary summary = (SleepSummary) getItem(position);
                view = LayoutInflater.from(getContext()).inflate(resourceId, null);
                if (null != summary) {
                    TextView tvDate = view.findViewById(R.id.startTime);
                    TextView ahiView = view.findViewById(R.id.ahi_value);
                    TextView snoreAmount = view.findViewById(R.id.reportSnoreAmount);
                    TextView decibelView = view.findViewById(R.id.decibel);
                    TextView sleepTime = view.findViewById(R.id.sleepTime);
                    TextView reportName = view.findViewById(R.id.reportName);
                    // The date shown is the day the report ended, not the day it started.
                    CharSequence stopDate = DateFormat.format("yyyy/MM/dd", summary.getReportEndTime());
                    tvDate.setText(stopDate);
                    ahiView.setText("" + summary.getAhi());
                    snoreAmount.setText(summary.getSnoreCount()+"个");
                    decibelView.setText(summary.getDecibel() + "分贝");
                    // Minutes from the end minus start millis: 23:00 to 06:30 is 27,000,000 ms,
                    // /1000/60 = 450 minutes, passed to formatHourMinute.
                    String sleepTimeTV=SnoreUtils.formatHourMinute((int)((summary.getReportEndTime()-summary.getReportStartTime())/1000/60));
                    sleepTime.setText(sleepTimeTV);

                    // Status 0 shows not ill (未患病); every other status shows suspected OSAHS.
                    if (summary.getStatus() == 0) {
                        reportName.setText("未患病");
                    } else {
                        reportName.setText("疑似患有OSAHS症状");
                    }

                }
                break;
            }
            case 0:{
                SleepReportSummary summary = (SleepReportSummary) getItem(position);
                view = LayoutInflater.from(getContext()).inflate(resourceId, null);
                if (null != summary) {
                    TextView tvDate = view.findViewById(R.id.startTime);
                    TextView snoreAmount = view.findViewById(R.id.reportSnoreAmount);
                    TextView decibelView = view.findViewById(R.id.decibel);
                    TextView sleepTime = view.findViewById(R.id.sleepTime);
                    TextView snoreTimeDecrease = view.findViewById(R.id.snoreTimeDecrease);
                    TextView reportName = view.findViewById(R.id.reportName);
                    CharSequence stopDate = DateFormat.format("yyyy/MM/dd", summary.getStopTime());
                    tvDate.setText(stopDate);
                    snoreAmount.setText(summary.getSnoreCount()+"个");
                    decibelView.setText(summary.getSnoreDecibel() + "分贝");
                    // getSleepTime is treated as milliseconds and cut to whole minutes, with any
                    // remainder dropped.
                    long sleepTimes = summary.getSleepTime()/1000/60;
                    String sleepTimeS=SnoreUtils.formatHourMinute((int)sleepTimes);
                    sleepTime.setText(sleepTimeS);
                    // getSnoreTimeDecrease is taken as seconds and turned into millis for
                    // formatElapsed; the 1000L literal makes the product long, so it cannot
                    // overflow int.
                    String snoreTimesS= SnoreUtils.formatElapsed(summary.getSnoreTimeDecrease()*1000L);
                    snoreTimeDecrease.setText(snoreTimesS);

                    // Both thresholds must be passed: 65 dB with 250 snores still shows no snoring
                    // disorder (无鼾症), and so does 300 snores exactly.
                    boolean illness = summary.getSnoreDecibel() > 60 && summary.getSnoreCount() > 300;
                    if (!illness) {
                        reportName.setText("无鼾症");
                    } else {
                        reportName.setText("疑似患有鼾症");
                    }

                }
                break;
            }
        }

        return view;
    }
}
