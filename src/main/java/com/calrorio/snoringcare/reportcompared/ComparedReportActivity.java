/*
 * Shows two sleep reports side by side. It draws each report's smoothed wave series in its own
 * surface view and adds three comparison rows to a container: snore count, decibel and snore
 * duration. The data comes from the static reportData and compareData fields, which onCreate reads
 * directly, so both must be set before the activity starts. After the window gets focus and
 * heights are known, the rows are re-added with equal top margins. onDestroy drops the static view
 * references.
 */
package com.calrorio.snoringcare.reportcompared;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;
import com.calrorio.snoringcare.reportcompared.view.SnoreIndicatorsPkView;
import com.calrorio.snoringcare.widget.PcmFileWaveSurfaceView;

import app.download.SnoreUtils;
import app.report.SleepSummary;
import app.sleep.SleepReportSummary;

import java.io.File;
import java.util.ArrayList;

/**
 * 对比报告
 */
public class ComparedReportActivity extends SnoreBaseActivity {
    /**
     * Static so other code can reach the wave views while the activity lives; set in onCreate and
     * cleared in onDestroy.
     */
    public static PcmFileWaveSurfaceView reportWaveView;
    public static PcmFileWaveSurfaceView compareWaveView;
    /**
     * Must be non-null before onCreate runs, because onCreate dereferences both reportData and
     * compareData without checks.
     */
    public static SleepSummary reportData;
    public static SleepReportSummary compareData;

    public LinearLayout mIndicatorsPk;
    public SnoreIndicatorsPkView mSnoreCount;
    public SnoreIndicatorsPkView mDecibel;
    public SnoreIndicatorsPkView mDuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_compared_report);
        setTitleText(getResources().getString(R.string.compared_report));

        LinearLayout mSnoreReportPk = findViewById(R.id.snore_report_pk);

        //报告A的波形图
        reportWaveView = findViewById(R.id.wave_surface_view);
        reportWaveView.setPcmFile(new File(""));
        //对比B的波形图
        compareWaveView = findViewById(R.id.wave_surface_view2);
        compareWaveView.setPcmFile(new File(""));

        //1.报告1波形 转换
        ArrayList<Float> fileData1 =
                SnoreUtils.parseSmoothedSeries(reportData.getReportStartTime(), reportData.getReportEndTime(),
                        reportData.getBeltWavCollection());
        // The start and end times passed here are the same ones used for smoothing, so the series
        // spans exactly that report's time range.
        reportWaveView.loadPcmData(reportData.getReportStartTime(), reportData.getReportEndTime(), fileData1);

        //2.报告2波形 转换
        ArrayList<Float> fileData2 =
                SnoreUtils.parseSmoothedSeries(compareData.getStartTime(), compareData.getStopTime(),
                        compareData.getBeltWavCollection());
        // The second report is a different type, so its span comes from getStartTime/getStopTime
        // instead of getReportStartTime/getReportEndTime.
        compareWaveView.loadPcmData(compareData.getStartTime(), compareData.getStopTime(), fileData2);

        mIndicatorsPk = findViewById(R.id.indicators_pk);
        mSnoreCount =
                new SnoreIndicatorsPkView(this, getResources().getString(R.string.snore_count),
                        reportData.getSnoreCount(), compareData.getSnoreCount());
        mDecibel = new SnoreIndicatorsPkView(this, getResources().getString(R.string.decibel),
                reportData.getDecibel(), compareData.getSnoreDecibel());
        // The two durations are brought to one scale before comparing: the first is multiplied by
        // 60 000 and the second by 1 000, so 5 on the first side and 300 on the second both become
        // 300 000.
        mDuration =
                new SnoreIndicatorsPkView(this, getResources().getString(R.string.snore_duration),
                        reportData.getSnoreDuration() * 60L * 1000L, compareData.getSnoreTime() * 1000L);

        // The rows are added here with default params; onWindowFocusChanged later re-adds them
        // with spacing once real heights exist.
        mIndicatorsPk.addView(mSnoreCount);
        mIndicatorsPk.addView(mDecibel);
        mIndicatorsPk.addView(mDuration);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Heights are 0 until layout has run, which is why this happens on focus change rather
        // than in onCreate; it also runs when focus is lost.
        int accommodate = mIndicatorsPk.getHeight();
        int space = mSnoreCount.getHeight();
        //布局完成后才能取到高度，三个对比项在容器内均匀分布
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Splits the free height into four equal gaps around the three rows, e.g. a 600 px
        // container with 150 px rows gives (600 − 450) / 4 = 37 px per top margin.
        int i = (accommodate - space * 3) / 4;
        lp.topMargin = i;

        mSnoreCount.setLayoutParams(lp);
        mDecibel.setLayoutParams(lp);
        mDuration.setLayoutParams(lp);

        // The container is rebuilt in the same order, and all three rows share one params object
        // with the computed margin.
        mIndicatorsPk.removeAllViews();
        mIndicatorsPk.addView(mSnoreCount);
        mIndicatorsPk.addView(mDecibel);
        mIndicatorsPk.addView(mDuration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static references so they no longer point at this activity's views after it
        // is destroyed.
        reportWaveView = null;
        compareWaveView = null;
    }
}
