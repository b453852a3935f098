/*
 * Shows one past sleep report. It picks a SleepRecord by the index passed in its arguments and
 * fills duration, count, decibel and AHI indicators, advice text, an AHI clock, a line chart and a
 * waveform, with playback of the recorded PCM audio driven by a seek bar. onCreateView wires the
 * views, shows a loading dialog, requests the report from SleepDataApi by its end time, and calls
 * refreshReport at once with the record it already has; seekHandler redraws the report again on
 * messages 111 and 112. Waveform text passes through one file in the app's external documents
 * folder: onCreate deletes it, analyzeSnoreFile downloads into it, and loadWaveform reads it into
 * fileContent. Playback state lives in playing, seekPosition and player, which the play button,
 * the seek bar, playerHandler and onStop all read and change.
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
import android.util.Log;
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

import app.dialog.PlaceholderDialogFragment;
import app.download.BrowserLauncher;
import app.download.FileDownloader;
import app.download.PrefsHelper;
import app.download.SnoreUtils;
import app.net2.GeneralUtilsKt;
import app.net2.NotificationApi;
import app.net2.SleepDataApi;
import app.push.PendingHandlerStore;
import app.report.SleepRecord;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.AhiClockView;
import com.calrorio.snoringcare.widget.AudioPlayer;
import com.calrorio.snoringcare.widget.CircleImageView;
import com.calrorio.snoringcare.widget.PcmFileWaveSurfaceView;
import com.calrorio.snoringcare.widget.SnoreIndicatorDisplayView;
import com.calrorio.snoringcare.widget.SnoreLineChartView;
import com.calrorio.snoringcare.widget.UnderLineTextView;
import listener.StringIntListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

public class HistoryReportFragment extends Fragment {
    private static final String TAG = "HistoryReport";
    /**
     * Set in onAttach and null before it; the download path, the playback thread, the shop button
     * and the avatar loader all read this field rather than calling getContext.
     */
    public Context context;
    public PlaceholderDialogFragment reportHelper;
    public AudioPlayer player = null;
    /**
     * Each pending flag is true once its view needs no deferred load. It starts true if the view
     * is already fully on screen when the layout is built, and the scroll listener sets it true
     * after loading the view. While it is false, scrolling the view fully into sight loads it.
     */
    public boolean lineChartPending;
    public boolean ahiClockPending;

    public UnderLineTextView summaryText;
    public UnderLineTextView adviceText;
    public TextView descModeButton;
    public TextView chartModeButton;
    public PcmFileWaveSurfaceView waveView;
    public SnoreLineChartView lineChart;
    public AhiClockView ahiClock;
    public SleepRecord reportData;
    public String pcmLocalPath;
    public String adviceSummary = "";
    public CircleImageView avatarView;
    public TextView dateText;
    public TextView ahiLevelText;
    public TextView ahiLevelLabel;
    public TextView durationText;
    public TextView progressTimeText;
    public TextView aiText;
    public TextView hiText;
    public SnoreIndicatorDisplayView durationIndicator;
    public SnoreIndicatorDisplayView countIndicator;
    public SnoreIndicatorDisplayView decibelIndicator;
    public SeekBar progressBar;
    public LinearLayout playLayout;
    public ImageView playButton;
    /**
     * In seek-bar units. The wave view is moved to seekPosition × 1024, so position 5 maps to
     * 5120, and the player starts from this value through playFrom.
     */
    public int seekPosition = 0;
    /**
     * Wall-clock millis of the last touch start on the seek bar, or of onStop. A seek posted on
     * release runs only if a full second has passed since this stamp.
     */
    public long lastSeekTime;
    /**
     * Mirrors the play or pause icon. The play button sets it true right away, before the playback
     * thread has started.
     */
    public boolean playing = false;

    /**
     * 处理页面加载
     */
    public final Handler seekHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Code 111 only redraws the report. Code 112 also closes the loading dialog opened in
            // onCreateView, and any failure to close it is only logged.
            switch (message.what) {
                case 111:
                    refreshReport();
                    break;
                case 112:
                    refreshReport();
                    try {
                        reportHelper.dismissLoading(false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /* 波形文件内容 */
    public String fileContent = "";

    /**
     * The Handler(Callback) constructor binds to the looper of the thread that creates the
     * fragment, so messages sent to it, including those from the AudioPlayer it is handed, touch
     * the views on that thread. arg1 carries the value for code 10 (seek bar maximum) and code 11
     * (current position).
     */
    public final Handler playerHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int param = msg.arg1;
            switch (msg.what) {
                case 12:
                    // On code 12, seekPosition goes back to 0, so the next tap on play starts from
                    // the beginning.
                    playing = false;
                    seekPosition = 0;
                    playButton.setImageResource(R.drawable.start_play);
                    break;
                case 13:
                    try {
                        // Fragment.getResources throws IllegalStateException when the fragment is
                        // detached. It is caught here so an error message that arrives late only
                        // logs.
                        Toast.makeText(context,
                                getResources().getString(R.string.audio_play_error), Toast.LENGTH_SHORT)
                                .show();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    progressBar.setMax(param);
                    break;
                case 11:
                    try {
                        progressBar.setProgress(param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }

    });

    /**
     * Static entry point that stores the local PCM path on both the record and this fragment,
     * since refreshReport later copies reportData.getSnorePcmLocalPath() into pcmLocalPath. It
     * then downloads url into the shared waveform text file, with a RecordingProgressListener
     * bound to ref as the download listener. ref must already hold a context and a reportData, or
     * this throws before the download starts.
     */
    public static void analyzeSnoreFile(HistoryReportFragment ref, final String url, String localPath) {
        ref.reportData.setSnorePcmLocalPath(localPath);
        ref.pcmLocalPath = localPath;
        FileDownloader.getInstance().download(url, ref.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+
                "/wavSnoreFile.txt",new RecordingProgressListener(ref) );

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Removes any waveform file left from an earlier report, so loadWaveform finds no file and
        // returns early until a new download writes one. If getContext returns null, the deletion
        // is skipped.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/wavSnoreFile.txt");
        if (file.delete()) {
            Log.d(TAG, "deleted");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_history_report, container, false);
        Bundle args = getArguments();
        if (args != null) {
            try {
                // getInt returns 0 when the key is missing. Any failure here, such as an index
                // outside PendingHandlerStore.handlers or a failing SleepRecord constructor, is
                // logged and leaves reportData null.
                int index = args.getInt("report_item_index");
                reportData = new SleepRecord(PendingHandlerStore.handlers.get(index));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else return view;
        reportHelper = new PlaceholderDialogFragment();
        avatarView = view.findViewById(R.id.iv_user_avatar);

        chartModeButton = view.findViewById(R.id.tv_horizontal);
        descModeButton = view.findViewById(R.id.tv_vertical);
        // Takes the wave view out of desc mode, restyles both toggle buttons, and rebuilds the
        // wave series from fileContent over the report's start-to-stop span. With no record, only
        // the styling changes.
        chartModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waveView.setDescMode(false);
                descModeButton.setBackground(getResources().getDrawable(R.drawable.ic_v_button));
                chartModeButton.setBackground(getResources().getDrawable(R.drawable.ic_h_button_checked));
                descModeButton.setTextColor(Color.parseColor("#33fefe"));
                chartModeButton.setTextColor(Color.parseColor("#201e46"));
                if (reportData == null) return;
                ArrayList<Float> list = SnoreUtils.parseSmoothedSeries(reportData.getReportStartTime(), reportData.getReportStopTime(), fileContent);
                waveView.loadPcmData(reportData.getReportStartTime(), reportData.getReportStopTime(), list);
            }
        });
        descModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering desc mode moves the wave view to seekPosition × 1024, the same scale
                // onProgressChanged uses, so it lines up with the seek bar; position 10 gives
                // 10240.
                waveView.setDescMode(true);
                descModeButton.setBackground(getResources().getDrawable(R.drawable.ic_v_button_checked));
                chartModeButton.setBackground(getResources().getDrawable(R.drawable.ic_h_button));
                descModeButton.setTextColor(Color.parseColor("#201e46"));
                chartModeButton.setTextColor(Color.parseColor("#33fefe"));
                waveView.setFileProgress(seekPosition*1024);
            }
        });
        dateText = (TextView) view.findViewById(R.id.today_date);
        ahiLevelText = (TextView) view.findViewById(R.id.ahi_level);
        durationText = (TextView) view.findViewById(R.id.duration_text);
        progressTimeText = (TextView) view.findViewById(R.id.progress_time);
        playLayout = view.findViewById(R.id.ll_open_play);
        playButton = view.findViewById(R.id.iv_start_play);
        progressBar = view.findViewById(R.id.progress_bar);
        waveView = (PcmFileWaveSurfaceView) view.findViewById(R.id.wave_view);

        durationIndicator = (SnoreIndicatorDisplayView) view.findViewById(R.id.indicator_duration);
        countIndicator = (SnoreIndicatorDisplayView) view.findViewById(R.id.indicator_count);
        decibelIndicator = (SnoreIndicatorDisplayView) view.findViewById(R.id.indicator_decibel);


        lineChart = (SnoreLineChartView) view.findViewById(R.id.snore_chart_view);

        aiText = (TextView) view.findViewById(R.id.ai_value);
        hiText = (TextView) view.findViewById(R.id.hi_value);

        ahiClock = (AhiClockView) view.findViewById(R.id.ahi_clock);
        ahiLevelLabel = (TextView) view.findViewById(R.id.ahi_label);
        // Checked at creation time. A view already fully on screen is treated as loaded, because
        // refreshReport also fills the chart and the clock directly.
        lineChartPending = !isViewClipped(lineChart);
        ahiClockPending = !isViewClipped(ahiClock);
        ScrollView scrollWrapper = (ScrollView) view.findViewById(R.id.sv_scroll_wrapper);
        // View.setOnScrollChangeListener exists only from API 23, so older devices get no deferred
        // load and rely on refreshReport alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollWrapper.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(
                        View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (reportData == null) return;
                    // load the line chart once it becomes fully visible
                    if (!lineChartPending && !isViewClipped(lineChart)) {
                        if (reportData != null) {
                            // The flag is set before loading so later scroll events skip this
                            // block. The curve is rebuilt from fileContent and the snore count,
                            // and the chart replays its animation.
                            lineChartPending = true;
                            ArrayList<Float> curve = SnoreUtils.buildSmoothedCurve(reportData.getReportStartTime(),
                                    reportData.getReportStopTime(),
                                    reportData.getSnoreCount(),fileContent );
                            lineChart.setData(curve, reportData.getReportStartTime(), reportData.getReportStopTime());
                            lineChart.invalidate();
                            lineChart.startAnimation();
                        }
                    }
                    if (!ahiClockPending && !isViewClipped(ahiClock)) {
                        if (reportData != null) {
                            // Same one-time pattern for the AHI clock, which gets the record's AHI
                            // again.
                            ahiClockPending = true;
                            ahiClock.setAhi(reportData.getAHI());
                        }
                    }
                }
            });
        }
        TextView shopButton = (TextView) view.findViewById(R.id.tv_shop);
        summaryText = (UnderLineTextView) view.findViewById(R.id.tv_report_text);
        adviceText = (UnderLineTextView) view.findViewById(R.id.tv_advice_text);
        ImageView shareBtn = view.findViewById(R.id.iv_share_btn);
        // Tapping subscribes channel -7 through NotificationApi and then opens the SHOP_URL
        // preference. It uses the in-app browser when BrowserLauncher reports its app installed,
        // and an ACTION_VIEW intent otherwise. An empty or null URL stops right after the
        // subscription.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationApi.subscribeChannel(context, -7);
                String url = PrefsHelper.getPublicString(context, "SHOP_URL");
                if (SnoreUtils.isEmptyOrNull(url)) return;
                if (BrowserLauncher.isAppInstalled(context)) {
                    BrowserLauncher.openInApp(getActivity(), url);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        // The listeners above are set even with no record; only the loading and data steps below
        // need one.
        if (reportData == null) return view;
        // The dialog stays up until seekHandler receives code 112.
        reportHelper.showLoading(getChildFragmentManager());
        String date = DateFormat.format("yyyy-MM-dd", reportData.getReportStopTime()).toString();
        // The report is requested by its stop time, and the yyyy-MM-dd form of that time goes to
        // FileSelectCallback. refreshReport then draws the local record at once, without waiting
        // for the request.
        SleepDataApi.loadReportByEndTime(context, reportData.getReportStopTime(), new FileSelectCallback(this, date));
        refreshReport();
        return view;
    }

    /**
     * Picks level 1 to 5 from the duration in minutes, with bands below 120, 180, 240 and 300, and
     * 300 or more. The cast to long comes before the multiplication, so minutes × 60000 is
     * computed in long. Levels 2 to 5 append a phrase to adviceSummary; level 1 appends nothing.
     * For example, 150 minutes gives level 2 and 9,000,000 ms.
     */
    public final void updateSnoreDuration() {
        if (reportData.getSnoreDuration() < 120) {
            durationIndicator.update(
                    SnoreUtils.formatElapsed((long) reportData.getSnoreDuration() * 1000 * 60),
                    1, getResources().getString(R.string.snore_duration_lighter));
        } else if (reportData.getSnoreDuration() < 180) {
            durationIndicator.update(
                    SnoreUtils.formatElapsed((long) reportData.getSnoreDuration() * 1000 * 60),
                    2, getResources().getString(R.string.snore_duration_light));
            adviceSummary += "打鼾时间略长，";
        } else if (reportData.getSnoreDuration() < 240) {
            durationIndicator.update(
                    SnoreUtils.formatElapsed((long) reportData.getSnoreDuration() * 1000 * 60),
                    3, getResources().getString(R.string.snore_duration_heavy));
            adviceSummary += "打鼾时间较长，";
        } else if (reportData.getSnoreDuration() <300) {
            durationIndicator.update(
                    SnoreUtils.formatElapsed((long) reportData.getSnoreDuration() * 1000 * 60),
                    4, getResources().getString(R.string.snore_duration_heavier));
            adviceSummary += "打鼾时间长，";
        } else {
            durationIndicator.update(
                    SnoreUtils.formatElapsed((long) reportData.getSnoreDuration() * 1000 * 60),
                    5, getResources().getString(R.string.snore_duration_heaviest));
            adviceSummary += "打鼾时间很长，";
        }
    }

    /**
     * Bands are below 500, 750, 1000 and 1250, then 1250 or more; each upper bound is exclusive.
     * For example, 800 snores falls in level 3 and appends that level's phrase. The shown value is
     * the count followed by the unit string.
     */
    public final void updateSnoreCount() {
        if (reportData.getSnoreCount() < 500) {
            countIndicator.update(
                    reportData.getSnoreCount() + getResources().getString(R.string.unit_count),
                    1, getResources().getString(R.string.snore_count_lower));
        } else if (reportData.getSnoreCount() < 750) {
            countIndicator.update(
                    reportData.getSnoreCount() + getResources().getString(R.string.unit_count),
                    2, getResources().getString(R.string.snore_count_medium));
            adviceSummary += "鼾声个数略多，";
        } else if (reportData.getSnoreCount() < 1000) {
            countIndicator.update(
                    reportData.getSnoreCount() + getResources().getString(R.string.unit_count),
                    3, getResources().getString(R.string.snore_count_high));
            adviceSummary += "鼾声个数较多，";
        } else if (reportData.getSnoreCount() < 1250) {
            countIndicator.update(
                    reportData.getSnoreCount() + getResources().getString(R.string.unit_count),
                    4, getResources().getString(R.string.snore_count_higher));
            adviceSummary += "鼾声个数多，";
        } else {
            countIndicator.update(
                    reportData.getSnoreCount() + getResources().getString(R.string.unit_count),
                    5, getResources().getString(R.string.snore_count_highest));
            adviceSummary += "鼾声个数很多，";
        }
    }

    /**
     * Bands are below 50, 53, 56 and 59, then 59 or more. Upper bounds are exclusive, so exactly
     * 53 gives level 3 and 55 also gives level 3.
     */
    public final void updateSnoreDecibel() {
        if (reportData.getSnoreDecibel() < 50) {
            decibelIndicator.update(
                    reportData.getSnoreDecibel() + getResources().getString(R.string.unit_decibel),
                    1, getResources().getString(R.string.snore_decibel_lower));
        } else if (reportData.getSnoreDecibel() < 53) {
            decibelIndicator.update(
                    reportData.getSnoreDecibel() + getResources().getString(R.string.unit_decibel),
                    2, getResources().getString(R.string.snore_decibel_medium));
            adviceSummary += "鼾声响度略高，";
        } else if (reportData.getSnoreDecibel() < 56) {
            decibelIndicator.update(
                    reportData.getSnoreDecibel() + getResources().getString(R.string.unit_decibel),
                    3, getResources().getString(R.string.snore_decibel_high));
            adviceSummary += "鼾声响度较高，";
        } else if (reportData.getSnoreDecibel() < 59) {
            decibelIndicator.update(
                    reportData.getSnoreDecibel() + getResources().getString(R.string.unit_decibel),
                    4, getResources().getString(R.string.snore_decibel_higher));
            adviceSummary += "鼾声响度高，";
        } else {
            decibelIndicator.update(
                    reportData.getSnoreDecibel() + getResources().getString(R.string.unit_decibel),
                    5, getResources().getString(R.string.snore_decibel_highest));
            adviceSummary += "鼾声响度很高，";
        }
    }

    /**
     * Below 5 is normal, 5 to 15 inclusive is mild, above 15 to 30 inclusive is moderate, and
     * above 30 is severe, so 15 is mild and 30 is moderate. Bounds are set to 24dp square because
     * setCompoundDrawables draws with the drawable's own bounds. One drawable instance is shared
     * by the level text and the label.
     */
    public final void updateAhiLevel() {
        if (reportData.getAHI() < 5) {
            ahiLevelText.setText(getResources().getString(R.string.sleep_normal));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_sleep_normal);
            drawable.setBounds(new Rect(0, 0,
                    SnoreUtils.dpToPx(context, 24), SnoreUtils.dpToPx(context, 24)));
            ahiLevelText.setCompoundDrawables(drawable, null, null, null);
            ahiLevelLabel.setText(getResources().getString(R.string.sleep_normal));
            ahiLevelLabel.setCompoundDrawables(drawable, null, null, null);
        }
        else if (reportData.getAHI() <= 15) {
            ahiLevelText.setText(getResources().getString(R.string.sleep_mild));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_sleep_mild);
            drawable.setBounds(new Rect(0, 0,
                    SnoreUtils.dpToPx(context, 24), SnoreUtils.dpToPx(context, 24)));
            ahiLevelText.setCompoundDrawables(drawable, null, null, null);
            ahiLevelLabel.setText(getResources().getString(R.string.sleep_mild));
            ahiLevelLabel.setCompoundDrawables(drawable, null, null, null);
        }
        else if (reportData.getAHI() <= 30) {
            ahiLevelText.setText(getResources().getString(R.string.sleep_moderate));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_sleep_moderate);
            drawable.setBounds(new Rect(0, 0,
                    SnoreUtils.dpToPx(context, 24), SnoreUtils.dpToPx(context, 24)));
            ahiLevelText.setCompoundDrawables(drawable, null, null, null);
            ahiLevelLabel.setText(getResources().getString(R.string.sleep_moderate));
            ahiLevelLabel.setCompoundDrawables(drawable, null, null, null);
        }
        else {
            ahiLevelText.setText(getResources().getString(R.string.sleep_severe));
            Drawable drawable = getResources().getDrawable(R.drawable.ic_sleep_severe);
            drawable.setBounds(new Rect(0, 0,
                    SnoreUtils.dpToPx(context, 24), SnoreUtils.dpToPx(context, 24)));
            ahiLevelText.setCompoundDrawables(drawable, null, null, null);
            ahiLevelLabel.setText(getResources().getString(R.string.sleep_severe));
            ahiLevelLabel.setCompoundDrawables(drawable, null, null, null);
        }
    }

    //waveData
    public void loadWaveform() {
        // Reads only the first line of the shared waveform file into fileContent and hands the
        // parsed series to the wave view. With no file it returns early and fileContent keeps its
        // previous value. An empty file makes readLine return null. A read error is logged, and
        // parsing still runs on whatever fileContent holds.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/wavSnoreFile.txt");
        if (!file.exists()) return;
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            fileContent = br.readLine();
            br.close();

        } catch (Exception e) {e.printStackTrace();}
        ArrayList<Float> list = SnoreUtils.parseSmoothedSeries(reportData.getReportStartTime(),
                reportData.getReportStopTime(), fileContent);
        waveView.loadPcmData(reportData.getReportStartTime(), reportData.getReportStopTime(), list );
    }

    /**
     * 根据睡眠指数更新建议文字
     */
    public final void updateAdvice() {
        // Uses the same AHI bands as updateAhiLevel. Below 5, the snore count (under 500 or not)
        // picks between two advice strings and two summary grades. From 5 upward, the summary also
        // gives the AI and HI values per hour and a risk grade of mild, moderate or severe.
        String summary;
        if (reportData.getAHI() < 5) {
            if (reportData.getSnoreCount() < 500) {
                adviceText.setText(getResources().getString(R.string.snore_normal_advice));
                summary = "用户您好，此次监测，您打鼾" + reportData.getSnoreCount()
                        + "个，打鼾时长为" + reportData.getSnoreDuration() + "分钟，"
                        + "打鼾响度为" + reportData.getSnoreDecibel() + "分贝，打鼾情况较轻。";
            }
            else {
                adviceText.setText(getResources().getString(R.string.snore_no_ai_advice));
                summary = "用户您好，此次监测，您打鼾" + reportData.getSnoreCount()
                        + "个，打鼾时长为" + reportData.getSnoreDuration() + "分钟，"
                        + "打鼾响度为" + reportData.getSnoreDecibel() + "分贝，打鼾情况比较严重。";
            }
        } else if (reportData.getAHI() <= 15) {
            adviceText.setText(getResources().getString(R.string.snore_ai_mild_advice));
            summary = "用户您好，此次监测，您打鼾" + reportData.getSnoreCount()
                    + "个，打鼾时长为" + reportData.getSnoreDuration() + "分钟，"
                    + "打鼾响度为" + reportData.getSnoreDecibel() + "分贝，呼吸暂停次数为"
                    + reportData.getAI() +  "次/小时，低通气次数为"
                    + reportData.getHI() +  "次/小时，"
                    + "评估您患睡眠呼吸暂停综合症的风险等级为轻度。";

        } else if (reportData.getAHI() <= 30) {
            adviceText.setText(getResources().getString(R.string.snore_ai_moderate_advice));
            summary = "用户您好，此次监测，您打鼾" + reportData.getSnoreCount()
                    + "个，打鼾时长为" + reportData.getSnoreDuration() + "分钟，"
                    + "打鼾响度为" + reportData.getSnoreDecibel() + "分贝，呼吸暂停次数为"
                    + reportData.getAI() +  "次/小时，低通气次数为"
                    + reportData.getHI() +  "次/小时，"
                    + "评估您患睡眠呼吸暂停综合症的风险等级为中度。";
        } else {
            adviceText.setText(getResources().getString(R.string.snore_ai_severe_advice));
            summary = "用户您好，此次监测，您打鼾" + reportData.getSnoreCount()
                    + "个，打鼾时长为" + reportData.getSnoreDuration() + "分钟，"
                    + "打鼾响度为" + reportData.getSnoreDecibel() + "分贝，呼吸暂停次数为"
                    + reportData.getAI() +  "次/小时，低通气次数为"
                    + reportData.getHI() +  "次/小时，"
                    + "评估您患睡眠呼吸暂停综合症的风险等级为重度。";
        }
        summaryText.setText(summary);
    }

    /**
     * 刷新报告数据
     */
    public final void refreshReport() {
        // A single try block wraps every step, so the first exception, such as a null reportData
        // or unbound views, skips all later steps and is only logged. Calling this again replaces
        // the click and seek listeners rather than adding more.
        try {
            dateText.setText(DateFormat.format("yyyy年MM月dd日", reportData.getReportStopTime()).toString());

            updateSnoreDuration();
            updateSnoreCount();
            updateSnoreDecibel();
            updateAhiLevel();

            aiText.setText(String.valueOf(reportData.getAI()));
            hiText.setText(String.valueOf(reportData.getHI()));
            ahiClock.setAhi(reportData.getAHI());

            // loadWaveform must run before the curve is built, because it refreshes fileContent,
            // which the curve below is computed from.
            loadWaveform();
            ArrayList<Float> curve = SnoreUtils.buildSmoothedCurve(reportData.getReportStartTime(),
                    reportData.getReportStopTime(), reportData.getSnoreCount(), fileContent );
            lineChart.setData(curve, reportData.getReportStartTime(), reportData.getReportStopTime());
            lineChart.invalidate();
            lineChart.startAnimation();

            updateAdvice();
            // The play button uses this path when it first builds the player. With no path, the
            // wave view keeps any file it was given before.
            pcmLocalPath = reportData.getSnorePcmLocalPath();
            if (pcmLocalPath != null) {
                waveView.setPcmFile(new File(pcmLocalPath));
            }
            // Shown as stop time minus start time in milliseconds; for example, an eight-hour
            // record passes 28,800,000.
            durationText.setText(SnoreUtils.formatElapsed(
                    reportData.getReportStopTime() - reportData.getReportStartTime()));
            playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    // When idle, playback starts on a new thread. The AudioPlayer is built once,
                    // with 8000 Hz mono 16-bit PCM in stream mode and the minimum buffer size for
                    // that format, and is reused afterwards. It therefore keeps the pcmLocalPath
                    // current at its first creation, and each later play only calls playFrom with
                    // the current seekPosition.
                    if (!playing ) {
                        progressBar.setVisibility(View.VISIBLE);
                        try {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Context context = HistoryReportFragment.this.context;
                                    if (player == null) {
                                        int bufferSize = AudioTrack.getMinBufferSize(8000,
                                                AudioFormat.CHANNEL_OUT_MONO,
                                                AudioFormat.ENCODING_PCM_16BIT);
                                        player = new AudioPlayer(AudioManager.STREAM_MUSIC, 8000,
                                                AudioFormat.CHANNEL_OUT_MONO,
                                                AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                                                AudioTrack.MODE_STREAM, pcmLocalPath, context, playerHandler);
                                    }
                                    player.playFrom(seekPosition);
                                }
                            }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        playing = true;
                        playButton.setImageResource(R.drawable.pause_play);
                        // When the wave view is in desc mode, the desc toggle styling is reapplied
                        // so the buttons match it.
                        if (waveView.descMode) {
                            descModeButton.setBackground(getResources().getDrawable(R.drawable.ic_v_button_checked));
                            chartModeButton.setBackground(getResources().getDrawable(R.drawable.ic_h_button));
                            descModeButton.setTextColor(Color.parseColor("#201e46"));
                            chartModeButton.setTextColor(Color.parseColor("#33fefe"));
                        }
                    } else {
                        // Pausing only raises the player's stopRequested flag; the player object is kept
                        // for the next play.
                        if (player != null) player.stopRequested = true;
                        playing = false;
                        playButton.setImageResource(R.drawable.start_play);
                    }
                }
            });

            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The elapsed label is progress × 1024 / 8 + 1000 ms in int arithmetic, so
                    // progress 100 gives 13,800 ms. The wave view moves only when progress is a
                    // multiple of four, so progress 8 moves it to 8192 and progress 9 leaves it
                    // there.
                    progressTimeText.setText(SnoreUtils.formatElapsed(
                            seekBar.getProgress() * 1024 / 8 + 1000));
                    seekPosition = seekBar.getProgress();
                    if (seekBar.getProgress() % 4 == 0) {
                        waveView.setFileProgress(seekBar.getProgress() * 1024);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Grabbing the thumb raises the player's stop flag and stamps lastSeekTime,
                    // which gates the delayed seek below.
                    if (player != null) {
                        player.stopRequested = true;
                    }
                    lastSeekTime = System.currentTimeMillis();
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    // The release posts a seek one second later that runs only if a second has
                    // passed since lastSeekTime. Example: a touch starts at t=0 and ends at t=300,
                    // the check runs at t=1300, the delay is 1300, and a DetailSelectTask starts
                    // at p. If onStop stamps t=800 instead, the delay is 500 and the seek is
                    // dropped. A new touch at t=900 also drops it, and that touch's own release
                    // posts a fresh check.
                    final int p = seekBar.getProgress();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long delay = System.currentTimeMillis() - lastSeekTime;
                            if (delay >= 1000) {
                                (new Thread(new DetailSelectTask(HistoryReportFragment.this, p))).start();
                                playing = true;
                                playButton.setImageResource(R.drawable.pause_play);
                            }
                        }
                    }, 1000);
                }
            });

            // The response is parsed as JSON, and its avatar field is loaded into avatarView
            // through Glide with full disk caching. The literal text null or an empty value leaves
            // the current image, and parse errors are only logged.
            GeneralUtilsKt.loadDefaultData(context, new StringIntListener() {
                @Override
                public void onValueRemoved(String response, int code) {
                    try {
                        String avatarUrl = (new JSONObject(response)).getString("avatar");
                        if (!("null".equals(avatarUrl) || "".equals(avatarUrl)))
                            Glide.with(context).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarView);
                    } catch (Exception e) {e.printStackTrace(); }
                }
                @Override
                public void onValueUpdated(String response, int code) {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops when leaving the screen, and a seek still pending from a release is
        // dropped. seekPosition is kept, so the next play resumes there.
        lastSeekTime = System.currentTimeMillis();
        if (player != null) player.stopRequested = true;
        playing = false;
        // playButton is still null when onCreateView returned before binding views, hence the
        // check.
        if (playButton != null) playButton.setImageResource(R.drawable.start_play);
    }

    /**
     * True when no part of v is on screen, or when its visible rectangle is narrower or shorter
     * than its measured size. For example, a 300px-tall chart with only 120px showing counts as
     * clipped.
     */
    public final boolean isViewClipped(View v) {
        Rect rect = new Rect();
        return !v.getGlobalVisibleRect(rect)
                || rect.width() < v.getMeasuredWidth()
                || rect.height() < v.getMeasuredHeight();
    }
}
