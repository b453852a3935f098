/*
 * Shows up to seven snore reports as a trend chart and draws the wave of the report whose point is
 * tapped. Like AntiSnoreReportView, the offset constructor inflates the layout, fills the chart
 * with placeholders, registers itself with the chart and starts SnoreReportLoader on a new thread.
 * A tap on a loaded point asks SleepDataApi for the report by end time through ReportCallback,
 * which falls back to a query by date. Either path calls downloadSnoreWave. ReportWavLoadCallback
 * then stores the wave on the reportList entry and posts 10008, and messageHandler renders it over
 * the report's start-to-end span.
 */
package com.calrorio.snoringcare.reportcompared.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.PcmFileWaveSurfaceView;

import report.ReportChooserView;
import app.download.FileDownloader;
import app.download.SnoreUtils;
import report.SnoreReportLoader;
import app.net2.SleepDataApi;
import app.report.SleepSummary;

import java.io.File;
import java.util.ArrayList;

public class SnoreReportView extends LinearLayout implements
        SnoreArgumentTrendView.TouchIndexListener {

    //报告选择回调接口
    public interface SnoreReportChoosedListener {

    }

    /**
     * Set only by the two-argument constructor; onIndexSelected and downloadSnoreWave need it.
     */
    public Context context;

    //默认值
    public static final int INITIAL_VALUE = 0;
    //鼾声报告列表
    public final ArrayList<SleepSummary> reportList = new ArrayList<>();
    //外部回调接口对象实例
    public SnoreReportChoosedListener reportListener;
    //趋势图组件
    public SnoreArgumentTrendView trendView;
    //波形图组件
    public PcmFileWaveSurfaceView waveView;

    public SnoreReportView(Context context) {
        super(context);
    }

    //绑定组件
    public SnoreReportView(Context context, int offset) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.snore_report_layout, this);
        trendView = (SnoreArgumentTrendView) findViewById(R.id.snore_argument_trend_view);
        waveView = findViewById(R.id.wave_surface_view);
        waveView.setPcmFile(new File(""));
        //初始化趋势图
        refreshTrendChart();
        //设置回调函数
        trendView.setTouchIndexListener(this);
        //在子线程中加载报告列表
        new Thread(new SnoreReportLoader(this, offset)).start();
    }

    //下载波形文件，完成后由ReportWavLoadCallback解析
    public static void downloadSnoreWave(SnoreReportView view, int index, String path) {
        // The target path is fixed and shared with ReportWavLoadCallback, so each new download
        // overwrites the previous file.
        FileDownloader.getInstance().download(path,
                view.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/wavSnoreFile.txt",
                new ReportWavLoadCallback(view, index));
    }

    //波形数据读取完成后在主线程渲染波形
    public final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //收到消息以后呈现波形数据
                case 10008:
                    // arg1 is the report index from ReportWavLoadCallback; the series spans that
                    // report's start-to-end times.
                    ArrayList<Float> fileData =
                            SnoreUtils.parseSmoothedSeries(reportList.get(msg.arg1).getReportStartTime(),
                                    reportList.get(msg.arg1).getReportEndTime(),
                                    reportList.get(msg.arg1).getBeltWavCollection());
                    //渲染
                    waveView.loadPcmData(reportList.get(msg.arg1).getReportStartTime(),
                            reportList.get(msg.arg1).getReportEndTime(),
                            fileData);
                    break;
            }
            return false;
        }
    });

    //点击趋势图某一项时加载对应报告的波形
    @Override
    public void onIndexSelected(int index) {
        if (reportList.size() > index) {
            // The end time formatted as year-month-day is kept for ReportCallback's fallback query
            // by date.
            String date = DateFormat.format("yyyy-MM-dd",
                    reportList.get(index).getReportEndTime()).toString();
            // The end-time lookup is tried first; its result flows through ReportCallback into
            // downloadSnoreWave.
            SleepDataApi.loadReportByEndTime(context, reportList.get(index).getReportEndTime(),
                    new ReportCallback(this, index, date));
        } else {    //点击空白部分
            // With no listener registered, a tap on an empty slot has no visible effect.
            if (reportListener != null) {
                ReportChooserView chooserView = (ReportChooserView) reportListener;
                chooserView.selectedSnoreReport = null;
                Toast.makeText(chooserView.getContext(), chooserView.getResources().getString(R.string.no_snore_report_this_day)
                        , Toast.LENGTH_SHORT).show();
            }
        }
    }

    //用默认数据和已加载的报告刷新趋势图
    public final void refreshTrendChart() {
        ArrayList<Integer> temporary = new ArrayList<Integer>();
        ArrayList<String> temporary2 = new ArrayList<String>();
        temporary.add(INITIAL_VALUE);
        temporary.add(INITIAL_VALUE);
        temporary.add(INITIAL_VALUE);
        temporary.add(INITIAL_VALUE);
        temporary.add(INITIAL_VALUE);
        temporary.add(INITIAL_VALUE);
        temporary.add(INITIAL_VALUE);
        //给定默认数据并填充到组件中
        temporary2.add("0-0");
        temporary2.add("0-0");
        temporary2.add("0-0");
        temporary2.add("0-0");
        temporary2.add("0-0");
        temporary2.add("0-0");
        temporary2.add("0-0");
        // Slots with no report keep 0 and "0-0"; each loaded report replaces its slot with its
        // snore count and end date as month-day.
        for (int i = 0; i < reportList.size(); i++) {
            temporary.set(i, reportList.get(i).getSnoreCount());
            temporary2.set(i, String.valueOf(DateFormat.format("MM-dd",
                    reportList.get(i).getReportEndTime())));
        }
        //更新趋势图数据
        trendView.setArrayListValue(temporary);
        trendView.setArrayListDate(temporary2);
        // postInvalidate lets this method run from a worker thread as well as the UI thread.
        trendView.postInvalidate();
    }

    //绑定外部回调函数
    public void setReportChoosedListener(SnoreReportChoosedListener listener) {
        this.reportListener = listener;
    }

}
