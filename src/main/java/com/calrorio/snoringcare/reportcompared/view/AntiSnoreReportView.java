/*
 * Shows up to seven anti-snore reports as a trend chart and draws the wave data of the report
 * whose point is tapped. The constructor that takes an offset inflates the layout, fills the chart
 * with placeholders, registers this view as the chart's touch listener and starts
 * AntiSnoreReportLoader on a new thread. A tap on a loaded point downloads that report's data
 * file, reads status and wave lines into the reportList entry, marks it as the chooser's selected
 * report and posts the index to messageHandler, which parses and renders the wave. A tap past the
 * loaded reports clears the selection and shows a toast.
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
import report.AntiSnoreReportLoader;
import app.sleep.SleepReportSummary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AntiSnoreReportView extends LinearLayout implements
        SnoreArgumentTrendView.TouchIndexListener {

    //报告选择回调接口
    public interface AntiSnoreReportChoosedListener {

    }

    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null, and
     * onIndexSelected needs it for the download path.
     */
    public Context context;

    //默认值
    public static final int INITIAL_VALUE = 0;
    //防鼾报告列表
    public final ArrayList<SleepReportSummary> reportList = new ArrayList<SleepReportSummary>();
    //外部回调接口对象实例
    public AntiSnoreReportChoosedListener reportListener;
    //趋势图组件
    public SnoreArgumentTrendView trendView;
    //波形图组件
    public PcmFileWaveSurfaceView waveView;

    /**
     * Inflates nothing, so trendView and waveView stay null for views built this way.
     */
    public AntiSnoreReportView(Context context) {
        super(context);
    }

    public AntiSnoreReportView(Context context, int offset) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.snore_anti_report_layout, this);
        trendView = (SnoreArgumentTrendView) findViewById(R.id.snore_argument_trend_view);
        waveView = findViewById(R.id.wave_surface_view);
        waveView.setPcmFile(new File(""));
        //初始化趋势图
        refreshTrendChart();
        //设置回调函数
        trendView.setTouchIndexListener(this);
        //加载报告数据
        new Thread(new AntiSnoreReportLoader(this, offset)).start();
    }

    //波形数据读取完成后在主线程渲染波形
    public final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10009:
                    // arg1 carries the report index from the download callback, and the parsed
                    // series covers that report's start-to-stop span.
                    ArrayList<Float> fileData =
                            SnoreUtils.parseSmoothedSeries(reportList.get(msg.arg1).getStartTime(),
                                    reportList.get(msg.arg1).getStopTime(),
                                    reportList.get(msg.arg1).getBeltWavCollection());
                    waveView.loadPcmData(reportList.get(msg.arg1).getStartTime(), reportList.get(msg.arg1).getStopTime(),
                            fileData);
            }
            return false;
        }
    });

    //当用户通过触摸点击折线图某一项时，这里将触发onIndexSelected函数的调用并将选择的item索引传入
    @Override
    public void onIndexSelected(int index) {
        // Only indices of loaded reports start a download; a tap on a placeholder slot falls to
        // the else branch.
        if (reportList.size() > index) {
            // Every selection downloads to the same fixed file, so a later selection overwrites
            // the file of an earlier one.
            FileDownloader.getInstance().download(reportList.get(index).getWaveDataPath(),
                    context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/"
                            + "wavMsgFile.txt",
                    new FileDownloader.DownloadListener() {
                        @Override
                        public void onComplete() {
                            File file =
                                    new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + "wavMsgFile" +
                                            ".txt");
                            try {
                                FileInputStream fileInputStream = new FileInputStream(file);
                                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                                // The file is read as three lines in order: status collection,
                                // wave collection, then a third line.
                                String status = bufferedReader.readLine();
                                String wave = bufferedReader.readLine();
                                String pcm = bufferedReader.readLine();
                                bufferedReader.close();
                                // All three lines must be present; a shorter file leaves the
                                // report entry unchanged and nothing is rendered.
                                if (status != null && wave != null && pcm != null) {
                                    reportList.get(index).setBeltStatusCollection(status);
                                    reportList.get(index).setBeltWavCollection(wave);
                                    // The cast requires the registered listener to be a
                                    // ReportChooserView.
                                    if (reportListener != null) {
                                        SleepReportSummary summary = reportList.get(index);
                                        ((ReportChooserView) reportListener).selectedAntiSnoreReport = summary;
                                    }
                                    // Rendering is handed to messageHandler, which runs on the
                                    // looper of the thread that constructed this view.
                                    Message message = new Message();
                                    message.what = 10009;
                                    message.arg1 = index;
                                    messageHandler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                // A read failure is only printed, so the waveform keeps whatever
                                // it last showed.
                                e.printStackTrace();
                            }
                        }

                        // Download errors and progress are ignored, so a failed download leaves
                        // the previous waveform in place.
                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    }
            );
        } else {
            // With no listener registered, a tap past the loaded reports has no visible effect.
            if (reportListener != null) {
                ReportChooserView chooserView = (ReportChooserView) reportListener;
                chooserView.selectedAntiSnoreReport = null;
                Toast.makeText(chooserView.getContext(), chooserView.getResources().getString(R.string.no_anti_snore_report_this_day)
                        , Toast.LENGTH_SHORT).show();
            }
        }
    }

    //刷新鼾声趋势图
    public final void refreshTrendChart() {
        // The chart always starts from seven slots: value 0 and label "0-0".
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
        // set replaces slots instead of appending, so with fewer than seven reports the trailing
        // slots keep 0 and "0-0".
        for (int i = 0; i < reportList.size(); i++) {
            temporary.set(i, reportList.get(i).getSnoreCount());
            // The x-axis label is the report's stop time formatted as month-day.
            temporary2.set(i, String.valueOf(DateFormat.format("MM-dd", reportList.get(i).getStopTime())));
        }
        //更新趋势图数据
        trendView.setArrayListValue(temporary);
        trendView.setArrayListDate(temporary2);
        // postInvalidate can also be called from a worker thread, so this method may run off the
        // UI thread.
        trendView.postInvalidate();
    }

    //绑定外部回调函数
    public void setReportChoosedListener(AntiSnoreReportChoosedListener listener) {
        this.reportListener = listener;
    }
}
