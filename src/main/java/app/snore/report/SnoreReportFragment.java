/*
 * Shows one snore report: a SleepRecord comes from the fragment arguments or, when none is passed,
 * the latest report is fetched from the server, and refreshReport then fills the header, level
 * indicators, AHI clock, line chart, wave view and summary texts. The wave text is downloaded to a
 * fixed file in the app's Documents directory, and loadWaveData reads it into snoreWaveData, which
 * feeds both the wave view and the chart. Playback of the local PCM file runs on a worker thread
 * that reports progress back through playHandler. The play button, seek bar and onStop steer
 * playback through the shared playProgress, playing and lastSeekTime fields and the player's
 * stopRequested flag. The report-list callback passes its result back through refreshHandler, so
 * rendering happens on that handler's thread.
 */
package app.snore.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.AhiClockView;
import com.calrorio.snoringcare.widget.AudioPlayer;
import com.calrorio.snoringcare.widget.CircleImageView;
import com.calrorio.snoringcare.widget.PcmFileWaveSurfaceView;
import com.calrorio.snoringcare.widget.SnoreIndicatorDisplayView;
import com.calrorio.snoringcare.widget.SnoreLineChartView;
import com.calrorio.snoringcare.widget.UnderLineTextView;

import app.dialog.PlaceholderDialogFragment;
import app.download.BrowserLauncher;
import app.download.FileDownloader;
import app.download.PrefsHelper;
import app.download.SnoreUtils;
import listener.StringIntListener;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.net2.GeneralUtilsKt;
import app.net2.NotificationApi;
import app.net2.SleepDataApi;
import app.report.SleepRecord;
import app.report.SleepSummary;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnoreReportFragment extends Fragment {

    /**
     * Report being shown. It stays null until it comes from the arguments or from the server
     * fetch, and most methods below dereference it with no null check, so they may only run after
     * it is set.
     */
    public SleepRecord report=null;
    public TextView dateView;//显示日期
    public TextView ahiLevelView;
    public TextView durationView; //显示监测时间
    public TextView progressTimeView;
    public LinearLayout playContainer;
    public ImageView playButton;
    public SeekBar progressBar;
    public PcmFileWaveSurfaceView waveView;
    public CircleImageView avatarView;
    public TextView descTab;
    public TextView waveTab;
    /**
     * Created on the first play tap and kept across pauses, so it is null until then; every stop
     * path checks it before setting stopRequested.
     */
    public AudioPlayer player=null;

    public SnoreIndicatorDisplayView decibelIndicator;
    public SnoreIndicatorDisplayView snoreCountIndicator;
    public SnoreIndicatorDisplayView durationIndicator;

    public TextView aiView;
    public TextView hiView;
    public AhiClockView ahiClock;
    public TextView ahiLevelLabel;

    public SnoreLineChartView lineChart;
    public UnderLineTextView summaryView;
    public UnderLineTextView adviceView;
    /**
     * Playback position in seek-bar units; multiplied by 1024 it gives the byte offset passed to
     * the wave view, e.g. 50 → 51200.
     */
    public int playProgress=0;
    public boolean playing=false;
    /**
     * Gets one phrase appended for each indicator whose level is above 1, on every refresh;
     * nothing in this class clears it.
     */
    public String suggestions="";

    /**
     * First line of the downloaded wave text file, filled by loadWaveData and read by the wave
     * tab, the scroll listener and refreshReport.
     */
    public String snoreWaveData="";
    /**
     * One-shot flags: once one turns true, the scroll listener no longer reloads the chart or the
     * clock.
     */
    public boolean chartShown;
    public boolean ahiClockShown;

    /**
     * Receives playback events from the player thread and applies them on the thread this handler
     * was created on; msg.arg1 carries the value for codes 10 and 11. Returning false lets the
     * Handler's own handleMessage run as well, and that method is not overridden here.
     */
    public Handler playHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int progress = msg.arg1;
            int what=msg.what;
            switch (what){
                case 11:{//播放进度
                    // Only the progress update is guarded, so a failure there is logged and later
                    // messages are still handled.
                    try {
                        progressBar.setProgress(progress);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
                case 10:{//进度最大值
                    progressBar.setMax(progress);
                }
                break;
                case 12:{//播放结束
                    // Resetting to zero makes the next play tap start from the beginning.
                    playing=false;
                    playProgress=0;
                    playButton.setImageResource(R.mipmap.play);
                }
                break;
                case 13:{//开始播放
                    // Uses context, which is set in onAttach.
                    Toast.makeText(context,getResources().getString(R.string.play_start),Toast.LENGTH_SHORT).show();
                }
                break;
            }
            return false;
        }
    });

    /**
     * Set in onAttach and used for every network, file, toast and image call; it is null before
     * the fragment is attached.
     */
    public Context context;
    @Override
    public void onAttach(Context ctx){
        super.onAttach(ctx);
        context=ctx;
    }
    /**
     * Path of the local PCM recording, taken from the report in refreshReport or set by
     * uploadSnoreWave; AudioPlayer gets it only when the player is first created.
     */
    public String pcmLocalPath;
    /**
     * Stamped when a drag starts and in onStop. A pending delayed seek runs only if at least a
     * full second has passed since this stamp.
     */
    public long lastSeekTime;
    /**
     * Inflates the layout and wires the tabs, the scroll listener and the shop link. With a report
     * it posts the wave-file record and renders at once; without one it shows a placeholder dialog
     * while the latest report is fetched.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.snore_report_fg,container,false);
        Bundle bundle=getArguments();
        if(bundle!=null) {
            // If the argument key is missing, report stays null and the fetch branch at the end of
            // this method runs instead.
            report = (SleepRecord) bundle.getSerializable("snore_report");
        }
        avatarView=view.findViewById(R.id.avatar);
        waveTab=view.findViewById(R.id.wave_tab);
        descTab=view.findViewById(R.id.desc_tab);
        waveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wave tab re-parses snoreWaveData on every tap, so the wave view shows
                // whatever loadWaveData read last.
                waveView.setDescMode(false);
                descTab.setBackground(getResources().getDrawable(R.drawable.desc_tab_unselected));
                waveTab.setBackground(getResources().getDrawable(R.drawable.wave_tab_selected));
                descTab.setTextColor(Color.parseColor("#33fefe"));
                waveTab.setTextColor(Color.parseColor("#201e46"));
                if(report==null){//报告为空时不加载波形数据
                    return;
                }
                ArrayList<Float> list=SnoreUtils.parseSmoothedSeries(report.getReportStartTime(),report.getReportStopTime(),snoreWaveData);
                waveView.loadPcmData(report.getReportStartTime(),report.getReportStopTime(),list);
            }
        });
        descTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waveView.setDescMode(true);
                descTab.setBackground(getResources().getDrawable(R.drawable.desc_tab_selected));
                waveTab.setBackground(getResources().getDrawable(R.drawable.wave_tab_unselected));
                descTab.setTextColor(Color.parseColor("#201e46"));
                waveTab.setTextColor(Color.parseColor("#33fefe"));
                // Moves the description view to the current playback byte offset, e.g. progress 50
                // → 51200.
                waveView.setFileProgress(playProgress * 1024);
            }
        });
        //header区域
        View snoreHeader=view;
        dateView=snoreHeader.findViewById(R.id.sleep_day);
        ahiLevelView=snoreHeader.findViewById(R.id.ahi_level);
        durationView=snoreHeader.findViewById(R.id.sleep_duration);
        progressTimeView=snoreHeader.findViewById(R.id.progress_time);
        playContainer=snoreHeader.findViewById(R.id.play_container);
        playButton=snoreHeader.findViewById(R.id.play_btn);
        progressBar=snoreHeader.findViewById(R.id.progress_bar);
        waveView=snoreHeader.findViewById(R.id.pcm_wave_view);

        durationIndicator=snoreHeader.findViewById(R.id.duration_win);
        snoreCountIndicator=snoreHeader.findViewById(R.id.count_win);
        decibelIndicator=snoreHeader.findViewById(R.id.resonance_win);
        lineChart=snoreHeader.findViewById(R.id.line_chart);
        aiView=snoreHeader.findViewById(R.id.ai_value);
        hiView=snoreHeader.findViewById(R.id.hi_value);
        ahiClock=snoreHeader.findViewById(R.id.ahi_clock);
        ahiLevelLabel=snoreHeader.findViewById(R.id.ahi_level_summary);
        //初始状态：完全可见时视为已显示
        chartShown=!isPartlyHidden(lineChart);
        ahiClockShown=!isPartlyHidden(ahiClock);
        ScrollView scrollView=view.findViewById(R.id.scrollView);
        // setOnScrollChangeListener is only on View from API 23, so on older systems the chart and
        // clock keep only what refreshReport set.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if(report==null){
                        return;
                    }
                    // refreshReport has already drawn and animated the chart; this reloads the
                    // data and replays the animation the first time the chart is scrolled fully
                    // into view.
                    if(!chartShown&&(!isPartlyHidden(lineChart))&&report!=null){
                        chartShown=true;
                        //曲线图完全可见时才加载数据并播放动画
                        ArrayList<Float> list= SnoreUtils.buildSmoothedCurve(report.getReportStartTime(),report.getReportStopTime(),report.getSnoreCount(),snoreWaveData);
                        lineChart.setData(list,report.getReportStartTime(),report.getReportStopTime());
                        lineChart.invalidate();
                        lineChart.startAnimation();
                    }
                    if(!ahiClockShown&&(!isPartlyHidden(ahiClock))&&report!=null){
                        ahiClockShown=true;
                        ahiClock.setAhi(report.getAHI());
                    }
                }
            });

        //summary区域
        View snoreSummary=view;
        TextView summaryTitle=(TextView) snoreSummary.findViewById(R.id.summary_title);
        summaryView=(UnderLineTextView) snoreSummary.findViewById(R.id.summary_content);
        adviceView=(UnderLineTextView) snoreSummary.findViewById(R.id.advice_content);

        //跳转商城
        ImageView shopView=view.findViewById(R.id.helmet_shop);
        shopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscribe call runs on every tap, even when the stored shop URL then turns
                // out empty or null and the tap ends there.
                NotificationApi.subscribeChannel(context,-7);
                String url=PrefsHelper.getPublicString(context, "SHOP_URL");
                if(SnoreUtils.isEmptyOrNull(url)){
                    return;
                }
                // Opens the page inside the app when BrowserLauncher reports that possible;
                // otherwise any activity that handles ACTION_VIEW for the URL gets it.
                if(BrowserLauncher.isAppInstalled(context)){
                    BrowserLauncher.openInApp(getActivity(), url);
                }else {
                    //用系统默认浏览器打开
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        if(report!=null) {
            // The name is made unique by appending the current millis and the absolute value of a
            // random int, e.g. time T and random 42 give waveMsgT42.txt.
            String filename = "release/snorebelt/waveMsgFiles/waveMsg" + System.currentTimeMillis() + Math.abs(new Random().nextInt()) + ".txt";
            String defaultStoreUrl= "http://storage.example/"+filename;

            String dateStr= DateFormat.format("yyyy-MM-dd", report.getReportStopTime()).toString();
            //提交波形文件信息
            long reportStopTime = report.getReportStopTime();
            String snorePcmLocalPath = report.getSnorePcmLocalPath();
            // The callback is built with the same filename that is embedded in txtUrl.
            WavExportCallback callback = new WavExportCallback(SnoreReportFragment.this, filename);
            HashMap<String, String> params = new HashMap<>();
            params.put("url", "");
            params.put("txtUrl", defaultStoreUrl);
            params.put("waveDate", dateStr);
            params.put("reportEndTimeStamp", String.valueOf(reportStopTime));
            params.put("snoreAudioLocalPath", snorePcmLocalPath);
            // The request is fired and not awaited: refreshReport runs right away with the report
            // as it was passed in.
            ApiClient.getInstance().request(context, ApiUrls.SAVE_WAVE_MSG, params, callback);
            refreshReport();
        }else {
            //报告为空时从服务器获取最新报告
            PlaceholderDialogFragment dialog = new PlaceholderDialogFragment();
            dialog.show(getChildFragmentManager());
            // onValueRemoved is the success path of this listener and receives the JSON response;
            // onValueUpdated receives an error message.
            androidx.appcompat.widget.j_2.listReports(context, 1, 1, new StringIntListener() {
                @Override
                public void onValueRemoved(String value, int lastId) {
                    try {
                        JSONObject json = new JSONObject(value);
                        String responseStr = json.getString("list");
                        JSONArray responseArray = new JSONArray(responseStr);
                        SleepSummary datum = new SleepSummary();
                        // Only the first element of the list is read. An empty list makes
                        // getJSONObject(0) throw; the catch below logs it, and report stays null.
                        int status = responseArray.getJSONObject(0).getInt("status");
                        long reportStartTime = responseArray.getJSONObject(0).getLong("report_start_time");
                        long reportEndTime = responseArray.getJSONObject(0).getLong("report_end_time");
                        double ahi = responseArray.getJSONObject(0).getDouble("ahi");
                        int snoreCount = responseArray.getJSONObject(0).getInt("snore_count");
                        int decibel = responseArray.getJSONObject(0).getInt("decibel");
                        double ai = responseArray.getJSONObject(0).getDouble("ai");
                        double hi = responseArray.getJSONObject(0).getDouble("hi");
                        int snoreDuration = responseArray.getJSONObject(0).getInt("snore_duration");
                        int sleepDuration = responseArray.getJSONObject(0).getInt("sleep_duration");
                        datum.setStatus(status);
                        datum.setReportStartTime(reportStartTime);
                        datum.setReportEndTime(reportEndTime);
                        datum.setAhi((float) ahi);
                        datum.setSnoreCount(snoreCount);
                        datum.setDecibel(decibel);
                        datum.setAi((float) ai);
                        datum.setHi((float) hi);
                        datum.setSnoreDuration(snoreDuration);
                        datum.setSleepDuration(sleepDuration);
                        // The record must exist before the handler message and the wave lookups
                        // below, because both read report.
                        SnoreReportFragment.this.report = new SleepRecord(datum);
                        Message msg = new Message();
                        msg.what = 111;
                        // Rendering is handed to refreshHandler so that refreshReport runs on that
                        // handler's thread and not inside this network callback.
                        refreshHandler.sendMessage(msg);
                        //先按结束时间获取波形数据，失败时再按日期获取
                        String dateStr= DateFormat.format("yyyy-MM-dd", report.getReportStopTime()).toString();
                        SleepDataApi.loadReportByEndTime(context, report.getReportStopTime(), new SleepDataApi.SleepDataCallback() {
                            @Override
                            public void onFail(String reportMsg) {
                                // Fallback lookup by the report's stop date; if that also fails,
                                // nothing further is done.
                                SleepDataApi.loadSleepDataByDate(context, dateStr, new SleepDataApi.SleepDataCallback() {
                                    @Override
                                    public void onFail(String msg) { }
                                    @Override
                                    public void onSuccess(String msg, String remoteUrl, String localUrl) {
                                        uploadSnoreWave(SnoreReportFragment.this, remoteUrl, localUrl);
                                    }
                                });
                            }
                            @Override
                            public void onSuccess(String msg, String remoteUrl, String localUrl) {
                                uploadSnoreWave(SnoreReportFragment.this, remoteUrl, localUrl);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        // The dialog is dismissed after success and after a parse failure alike;
                        // the call is guarded so a failure there is only logged.
                        try {
                            dialog.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onValueUpdated(String errMsg, int lastId) {
                    try {
                        dialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The error path dismisses the dialog first and then shows the server's
                    // message.
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return view;
    }

    /**
     * Stores where the PCM file lives, on the report and in pcmLocalPath, then downloads the wave
     * text to the same Documents file that loadWaveData reads. It dereferences fragment.report and
     * fragment.context, which both callers above have set by then.
     */
    public static void uploadSnoreWave(SnoreReportFragment fragment, String remoteUrl, String localUrl){
        fragment.report.setSnorePcmLocalPath(localUrl);
        fragment.pcmLocalPath=localUrl;
        FileDownloader.getInstance().download(remoteUrl,fragment.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/wavSnoreFile.txt",new RecordingStatusListener(fragment));
    }

    /**
     * Both message codes run a full refreshReport; the report fetch in onCreateView sends 111.
     */
    public final Handler refreshHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 112:{
                    refreshReport();
                }break;
                case 111:{
                    refreshReport();
                }break;

            }
            return false;
        }
    });


    /**
     * Maps AHI into four bands (below 5, up to 15, up to 30, above 30) and shows the same label
     * and coloured dot in the header and in the AHI summary; e.g. AHI 15 is soft, 15.1 is mid. The
     * bounds must be set by hand because setCompoundDrawables draws with the drawable's current
     * bounds, unlike the intrinsic-bounds variant.
     */
    public final void updateAhiLevel(){
        if(report.getAHI()<5){
            ahiLevelView.setText(getResources().getString(R.string.no_snore));
            Drawable drawable= getResources().getDrawable(R.mipmap.snore_circle_shape_purple);
            drawable.setBounds(new Rect(0,0,SnoreUtils.dpToPx(context,24),SnoreUtils.dpToPx(context,24)));
            ahiLevelView.setCompoundDrawables(drawable,null,null,null);
            ahiLevelLabel.setText(getResources().getString(R.string.no_snore));
            ahiLevelLabel.setCompoundDrawables(drawable,null,null,null);
        }else if(report.getAHI()<=15){
            ahiLevelView.setText(getResources().getString(R.string.soft_snore));
            Drawable drawable= getResources().getDrawable(R.mipmap.snore_circle_shape_green);
            drawable.setBounds(new Rect(0,0,SnoreUtils.dpToPx(context,24),SnoreUtils.dpToPx(context,24)));
            ahiLevelView.setCompoundDrawables(drawable,null,null,null);
            ahiLevelLabel.setText(getResources().getString(R.string.soft_snore));
            ahiLevelLabel.setCompoundDrawables(drawable,null,null,null);
        }else if(report.getAHI()<=30){
            ahiLevelView.setText(getResources().getString(R.string.mid_snore));
            Drawable drawable= getResources().getDrawable(R.mipmap.snore_circle_shape_yellow);
            drawable.setBounds(new Rect(0,0,SnoreUtils.dpToPx(context,24),SnoreUtils.dpToPx(context,24)));
            ahiLevelView.setCompoundDrawables(drawable,null,null,null);
            ahiLevelLabel.setText(getResources().getString(R.string.mid_snore));
            ahiLevelLabel.setCompoundDrawables(drawable,null,null,null);
        }else {
            ahiLevelView.setText(getResources().getString(R.string.hard_snore));
            Drawable drawable= getResources().getDrawable(R.mipmap.snore_circle_shape_red);
            drawable.setBounds(new Rect(0,0,SnoreUtils.dpToPx(context,24),SnoreUtils.dpToPx(context,24)));
            ahiLevelView.setCompoundDrawables(drawable,null,null,null);
            ahiLevelLabel.setText(getResources().getString(R.string.hard_snore));
            ahiLevelLabel.setCompoundDrawables(drawable,null,null,null);
        }
    }
    /**
     * Snore-count bands are below 500 → level 1 with no phrase, 500–749 → 2, 750–999 → 3,
     * 1000–1249 → 4, and 1250 and up → 5; e.g. 800 snores gives level 3 and appends its phrase to
     * suggestions.
     */
    public final void updateSnoreCountLevel(){
        if(report.getSnoreCount()<500){
            snoreCountIndicator.update(report.getSnoreCount()+getResources().getString(R.string.count),1,getResources().getString(R.string.count_level_1));
        }else if(report.getSnoreCount()<750){
            snoreCountIndicator.update(report.getSnoreCount()+getResources().getString(R.string.count),2,getResources().getString(R.string.count_level_2));
            suggestions+="鼾声个数略多，";
        }else if(report.getSnoreCount()<1000){
            snoreCountIndicator.update(report.getSnoreCount()+getResources().getString(R.string.count),3,getResources().getString(R.string.count_level_3));
            suggestions+="鼾声个数较多，";
        }else if(report.getSnoreCount()<1250){
            snoreCountIndicator.update(report.getSnoreCount()+getResources().getString(R.string.count),4,getResources().getString(R.string.count_level_4));
            suggestions+="鼾声个数多，";
        }else {
            snoreCountIndicator.update(report.getSnoreCount()+getResources().getString(R.string.count),5,getResources().getString(R.string.count_level_5));
            suggestions+="鼾声个数很多，";
        }
    }
    /**
     * Decibel bands step at 50, 53, 56 and 59, so e.g. 54 dB falls in level 3 and every level
     * above 1 appends a loudness phrase.
     */
    public final void updateDecibelLevel(){
        if(report.getSnoreDecibel()<50){
            decibelIndicator.update(report.getSnoreDecibel()+getResources().getString(R.string.dB),1,getResources().getString(R.string.decibel_level_1));
        }else if(report.getSnoreDecibel()<53){
            decibelIndicator.update(report.getSnoreDecibel()+getResources().getString(R.string.dB),2,getResources().getString(R.string.decibel_level_2));
            suggestions+="鼾声响度略高，";
        }else if(report.getSnoreDecibel()<56){
            decibelIndicator.update(report.getSnoreDecibel()+getResources().getString(R.string.dB),3,getResources().getString(R.string.decibel_level_3));
            suggestions+="鼾声响度较高，";
        }else if(report.getSnoreDecibel()<59){
            decibelIndicator.update(report.getSnoreDecibel()+getResources().getString(R.string.dB),4,getResources().getString(R.string.decibel_level_4));
            suggestions+="鼾声响度高，";
        }else {
            decibelIndicator.update(report.getSnoreDecibel()+getResources().getString(R.string.dB),5,getResources().getString(R.string.decibel_level_5));
            suggestions+="鼾声响度很高，";
        }
    }

    /**
     * Snore duration is in minutes; it is converted to ms with long arithmetic so large values
     * cannot overflow int, e.g. 150 min → 9,000,000 ms, which is level 2 (120–179).
     */
    public final void updateDurationLevel(){
        if(report.getSnoreDuration()<120){
            durationIndicator.update(SnoreUtils.formatElapsed(report.getSnoreDuration()*1000L*60L),1,getResources().getString(R.string.duration_level_1));
        }else if(report.getSnoreDuration()<180){
            durationIndicator.update(SnoreUtils.formatElapsed(report.getSnoreDuration()*1000L*60L),2,getResources().getString(R.string.duration_level_2));
            suggestions+="打鼾时间略长，";
        }else if(report.getSnoreDuration()<240){
            durationIndicator.update(SnoreUtils.formatElapsed(report.getSnoreDuration()*1000L*60L),3,getResources().getString(R.string.duration_level_3));
            suggestions+="打鼾时间较长，";
        }else if(report.getSnoreDuration()<300){
            durationIndicator.update(SnoreUtils.formatElapsed(report.getSnoreDuration()*1000L*60L),4,getResources().getString(R.string.duration_level_4));
            suggestions+="打鼾时间长，";
        }else {
            durationIndicator.update(SnoreUtils.formatElapsed(report.getSnoreDuration()*1000L*60L),5,getResources().getString(R.string.duration_level_5));
            suggestions+="打鼾时间很长，";
        }
    }

    /**
     * Reads only the first line of the downloaded file into snoreWaveData. A missing file returns
     * before the wave view is touched, so the earlier value is kept; a read error is only logged,
     * and parsing still runs with whatever snoreWaveData holds.
     */
    public void loadWaveData(){
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/wavSnoreFile.txt");
        if(!file.exists()){
            return ;
        }
        try {
            FileInputStream is=new FileInputStream(file);
            InputStreamReader streamReader=new InputStreamReader(is);
            BufferedReader br = new BufferedReader(streamReader);
            // For an empty file readLine returns null, and that null is what the parser then
            // receives.
            snoreWaveData = br.readLine();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<Float> list= SnoreUtils.parseSmoothedSeries(report.getReportStartTime(),report.getReportStopTime(),snoreWaveData);
        waveView.loadPcmData(report.getReportStartTime(),report.getReportStopTime(),list);
    }

    /**
     * Check if the view is wholly visible (return false) or partly hidden(return true)
     */
    public final boolean isPartlyHidden(View view){
        // getGlobalVisibleRect fills the clipped on-screen rect and returns false when none of the
        // view is visible. Any clipping below the measured size counts as hidden, e.g. 300 of 400
        // px tall → true.
        Rect rect=new Rect();
        boolean local= view.getGlobalVisibleRect(rect);
        return !local||rect.width()<view.getMeasuredWidth()||rect.height()<view.getMeasuredHeight();
    }

    /**
     * Builds the summary from snore count, duration and decibels. Below AHI 5 the verdict and
     * advice depend only on snore count, with 500 as the split; from AHI 5 up the AI and HI rates
     * are added and the AHI band picks the risk level and advice. E.g. AHI 3 with 620 snores gives
     * the heavier verdict and the heavy-snore advice.
     */
    public final void updateSummaryText(){
        String summaryStr="";
        String adviceStr="";
        if(report.getAHI()<5){
            if(report.getSnoreCount()<500){
                summaryStr="用户您好，此次监测，您打鼾";
                summaryStr+=report.getSnoreCount();
                summaryStr+="个，打鼾时长为";
                summaryStr+=report.getSnoreDuration();
                summaryStr+="分钟，打鼾响度为";
                summaryStr+=report.getSnoreDecibel();
                summaryStr+="分贝，打鼾情况较轻。";
                adviceStr=getResources().getString(R.string.advice_light);
            }else {
                summaryStr="用户您好，此次监测，您打鼾";
                summaryStr+=report.getSnoreCount();
                summaryStr+="个，打鼾时长为";
                summaryStr+=report.getSnoreDuration();
                summaryStr+="分钟，打鼾响度为";
                summaryStr+=report.getSnoreDecibel();
                summaryStr+="分贝，打鼾情况比较严重。";
                adviceStr=getResources().getString(R.string.advice_heavy_snore);
            }
        }else if(report.getAHI()<=15){
            adviceStr=getResources().getString(R.string.advice_soft);
            summaryStr="用户您好，此次监测，您打鼾";
            summaryStr+=report.getSnoreCount();
            summaryStr+="个，打鼾时长为";
            summaryStr+=report.getSnoreDuration();
            summaryStr+="分钟，打鼾响度为";
            summaryStr+=report.getSnoreDecibel();
            summaryStr+="分贝，呼吸暂停次数为";
            summaryStr+=report.getAI();
            summaryStr+="次/小时，低通气次数为";
            summaryStr+=report.getHI();
            summaryStr+="次/小时，评估您患睡眠呼吸暂停综合症的风险等级为轻度。";
        }else if(report.getAHI()<=30){
            adviceStr=getResources().getString(R.string.advice_mid);
            summaryStr="用户您好，此次监测，您打鼾";
            summaryStr+=report.getSnoreCount();
            summaryStr+="个，打鼾时长为";
            summaryStr+=report.getSnoreDuration();
            summaryStr+="分钟，打鼾响度为";
            summaryStr+=report.getSnoreDecibel();
            summaryStr+="分贝，呼吸暂停次数为";
            summaryStr+=report.getAI();
            summaryStr+="次/小时，低通气次数为";
            summaryStr+=report.getHI();
            summaryStr+="次/小时，评估您患睡眠呼吸暂停综合症的风险等级为中度。";
        }else {
            adviceStr=getResources().getString(R.string.advice_severe);
            summaryStr="用户您好，此次监测，您打鼾";
            summaryStr+=report.getSnoreCount();
            summaryStr+="个，打鼾时长为";
            summaryStr+=report.getSnoreDuration();
            summaryStr+="分钟，打鼾响度为";
            summaryStr+=report.getSnoreDecibel();
            summaryStr+="分贝，呼吸暂停次数为";
            summaryStr+=report.getAI();
            summaryStr+="次/小时，低通气次数为";
            summaryStr+=report.getHI();
            summaryStr+="次/小时，评估您患睡眠呼吸暂停综合症的风险等级为重度。";
        }
        summaryView.setText(summaryStr);
        adviceView.setText(adviceStr);
    }
    /**
     * Renders every section from report in a fixed order: the indicator levels run before the
     * summary, and loadWaveData runs before the chart so the chart uses the fresh snoreWaveData.
     * Everything sits in one try, so the first exception, e.g. from a null report, skips all later
     * steps, including wiring the play and seek listeners.
     */
    public final void refreshReport(){

        //设置报告日期
        try {
            dateView.setText(DateFormat.format("yyyy年MM月dd日",report.getReportStopTime()).toString());
        //升级睡眠质量等级
            updateDurationLevel();
            updateSnoreCountLevel();
            updateDecibelLevel();
            updateAhiLevel();
        //显示呼吸暂停数据
            aiView.setText(String.valueOf(report.getAI()));
            hiView.setText(String.valueOf(report.getHI()));
            ahiClock.setAhi(report.getAHI());
        //显示波形图和曲线图
            loadWaveData();

            // The chart curve uses the snore count as well as the wave text.
            ArrayList<Float> snoreCache= SnoreUtils.buildSmoothedCurve(report.getReportStartTime(),report.getReportStopTime(),report.getSnoreCount(),snoreWaveData);
            lineChart.setData(snoreCache,report.getReportStartTime(),report.getReportStopTime());
            lineChart.invalidate();
            lineChart.startAnimation();

        //显示总结和建议
            updateSummaryText();

        //将Pcm文件传给波形控件
            if((pcmLocalPath=report.getSnorePcmLocalPath())!=null)
                waveView.setPcmFile(new File(pcmLocalPath));
            //显示监测时长
            durationView.setText(SnoreUtils.formatElapsed(report.getReportStopTime()-report.getReportStartTime()));

        //播放控件和进度条
            playContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    if(!playing){
                        progressBar.setVisibility(View.VISIBLE);
                        try {
                            //开始播放,并设置进度条，进度条的进度就是AudioPlayer线程中的
                            Thread task=new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Context ctx=context;
                                    if(player==null) {
                                        // The buffer is sized for 8 kHz mono 16-bit output, the
                                        // same format the player is built with.
                                        int recordBufSize = AudioTrack.getMinBufferSize(8000,
                                                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                                        //暂停后再次播放时复用已有的播放器
                                        player = new AudioPlayer(AudioManager.STREAM_MUSIC,
                                                8000, AudioFormat.CHANNEL_OUT_MONO,
                                                AudioFormat.ENCODING_PCM_16BIT, recordBufSize,
                                                AudioTrack.MODE_STREAM, pcmLocalPath, ctx, playHandler);
                                    }
                                    // Starts from the current seek-bar position, which is 0 after
                                    // playback has finished.
                                    player.playFrom(playProgress);
                                }
                            });
                            task.start();


                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The state and icon switch at once, before the worker thread has begun
                        // playing.
                        playing=true;
                        playButton.setImageResource(R.mipmap.pause);
                        // In description mode the description tab's selected styling is applied
                        // again.
                        if(waveView.descMode){
                            descTab.setBackground(getResources().getDrawable(R.drawable.desc_tab_selected));
                            waveTab.setBackground(getResources().getDrawable(R.drawable.wave_tab_unselected));
                            descTab.setTextColor(Color.parseColor("#201e46"));
                            waveTab.setTextColor(Color.parseColor("#33fefe"));
                        }
                    }else {
                        //只改变状态，让底层暂停线程
                        if(player !=null)
                            player.stopRequested = true;
                        playing=false;
                        playButton.setImageResource(R.mipmap.play);
                    }
                }
            });
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The time label is computed from the progress, e.g. progress 100 →
                    // 100*1024/8+1000 = 13800 ms passed to formatElapsed.
                    progressTimeView.setText(SnoreUtils.formatElapsed(seekBar.getProgress()*1024/8+1000));
                    playProgress=seekBar.getProgress();
                    // The wave view is moved only on every fourth step (0, 4, 8, ...), which
                    // limits redraws while dragging.
                    if((seekBar.getProgress()%4)==0)
                        waveView.setFileProgress(seekBar.getProgress() * 1024);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Starting a drag stops the running player and stamps the time that the
                    // delayed seek below checks.
                    if(player !=null)
                        player.stopRequested = true;
                    lastSeekTime=System.currentTimeMillis();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The release position is captured so the delayed task uses it even if the bar
                    // moves again.
                    final int progress = seekBar.getProgress();
                    // The Handler binds to the thread running this callback, so the delayed
                    // runnable runs on the same thread.
                    Handler handler=new Handler();
                    //拖动停止1秒后再跳转播放，期间再次拖动则不执行
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A new drag within the second resets lastSeekTime. E.g. a drag that
                            // starts 400 ms after release leaves only 600 ms, so this seek is
                            // dropped and the newer release schedules its own.
                            if(System.currentTimeMillis()-lastSeekTime>=1000) {
                                // The task gets the fragment and the release position; playing and
                                // the pause icon are set here without waiting for the task.
                                new Thread(new ReportSelectTask(SnoreReportFragment.this, progress)).start();
                                playing = true;
                                playButton.setImageResource(R.mipmap.pause);
                            }
                        }
                    },1000);
                }
            });

            //加载用户头像
            GeneralUtilsKt.loadDefaultData(context, new StringIntListener() {
                @Override
                public void onValueRemoved(String s, int i) {
                    try{
                        JSONObject stateObj=new JSONObject(s);
                        String avatarBase64=stateObj.getString("avatar");
                        // A literal "null" string or an empty value means there is no avatar to
                        // load.
                        if("null".equals(avatarBase64)||"".equals(avatarBase64))
                            return;
                        // Glide loads the value straight into avatarView with automatic disk
                        // caching.
                        Glide.with(context).load(avatarBase64).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(avatarView);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onValueUpdated(String s, int i) {

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Leaving the screen stops playback through the player's flag and resets the UI to the
     * not-playing state. The new timestamp makes any delayed seek released less than a second
     * earlier skip its run.
     */
    @Override
    public void onStop() {
        super.onStop();
        // 丢弃离开前松手留下的跳转播放
        lastSeekTime=System.currentTimeMillis();
        if(player!=null)
            player.stopRequested = true;
        playing=false;
        playButton.setImageResource(R.mipmap.play);
    }
}
