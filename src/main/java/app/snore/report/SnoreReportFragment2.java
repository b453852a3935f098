/*
 * Shows one sleep report as a fragment: onAttach stores the host context, onCreateView reads a
 * SleepRecord from the arguments and binds every view, and then refreshUi fills the date, the
 * three snore indicators, the AHI level, the chart, the waveform, the written conclusion and the
 * avatar. The PCM recording plays through an AudioPlayer built on a worker thread, which reports
 * back through playerHandler to move the seek bar or reset the play button. The play click, the
 * seek bar, the tab switches and onStop all share playProgress, playing and lastSeekTime. A scroll
 * listener draws the chart and the AHI clock again once each comes fully on screen.
 */
package app.snore.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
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

import com.bumptech.glide.Glide;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.AhiClockView;
import com.calrorio.snoringcare.widget.AudioPlayer;
import com.calrorio.snoringcare.widget.CircleImageView;
import com.calrorio.snoringcare.widget.PcmFileWaveSurfaceView;
import com.calrorio.snoringcare.widget.SnoreIndicatorDisplayView;
import com.calrorio.snoringcare.widget.SnoreLineChartView;
import com.calrorio.snoringcare.widget.UnderLineTextView;

import app.download.BrowserLauncher;
import app.download.PrefsHelper;
import app.download.SnoreUtils;
import app.net2.GeneralUtilsKt;
import app.net2.NotificationApi;
import app.report.SleepRecord;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import listener.StringIntListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

//---------------------------报告界面------------------------------------------------------

public class SnoreReportFragment2 extends Fragment {
    /**
     * Set in onAttach, so it is non-null from that point on, including in onCreateView and every
     * listener registered there.
     */
    public Context hostContext;
    /**
     * Filled only from the "snore_report" argument; when that argument is absent it stays null and
     * refreshUi is not called from onCreateView.
     */
    public SleepRecord report;

    //--------------------播放相关---------------------------------
    public AudioPlayer player = null;
    /**
     * Playback position in seek-bar units, shared by the seek bar, the play click and the desc
     * tab; it is multiplied by 1024 before it goes to the waveform view and is passed unchanged to
     * AudioPlayer.playFrom.
     */
    public int playProgress = 0;
    public String snorePcmPath;
    /**
     * Set to true on the UI thread as soon as playback is requested, before the worker thread has
     * started the player; playerHandler and the pause paths clear it.
     */
    public boolean playing = false;
    /**
     * Time of the latest seek touch or onStop; the delayed resume after a seek runs only if at
     * least a second has passed since this value.
     */
    public long lastSeekTime;
    public CircleImageView avatarView;
    public ImageView playButton;
    public SeekBar progressBar;
    public TextView descTab;
    public TextView timelineTab;
    public TextView dateText;
    public TextView ahiLevelText;
    public TextView durationText;
    public TextView progressTimeText;
    public LinearLayout playContainer;
    public PcmFileWaveSurfaceView waveformView;
    public SnoreIndicatorDisplayView durationIndicator;
    public SnoreIndicatorDisplayView countIndicator;
    public SnoreIndicatorDisplayView decibelIndicator;
    public SnoreLineChartView lineChart;
    public TextView aiText;
    public TextView hiText;
    public AhiClockView ahiClock;
    public TextView ahiLevelLabel;
    /**
     * Each show* method appends a phrase here for every level above the lowest; nothing in this
     * fragment clears it, so a second refreshUi appends the phrases again.
     */
    public String adviceText = "";
    /**
     * chartDrawn and ahiDrawn start out false when their view is not fully visible; the scroll
     * listener then draws each of them once and sets the flag, so scrolling back and forth does
     * not replay the animation.
     */
    public boolean chartDrawn;
    public boolean ahiDrawn;

    //声音波形
    public String waveDataLine = "";

    public UnderLineTextView conclusionText;
    public UnderLineTextView conclusionTitle;

    /**
     * Built with the no-Looper constructor, so the handler runs on the thread that creates the
     * fragment; it is passed to AudioPlayer, and messages sent to it update the UI from the
     * playback thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler playerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // Message 10 gives the seek bar its range; message 11 then moves the bar
                    // within that range.
                    progressBar.setMax(msg.arg1);
                    break;
                case 11:
                    try {
                        progressBar.setProgress(msg.arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    // Message 12 resets the play state to the start, so the next tap plays from
                    // position 0 instead of the last position.
                    playing = false;
                    playProgress = 0;
                    playButton.setImageResource(R.mipmap.icon_play_btn);
                    break;
                case 13:
                    Toast.makeText(hostContext, getResources().getString(R.string.play_err_msg), Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    /**
     * Two message codes both lead to a full refreshUi on this handler's thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 111:
                    refreshUi();
                    break;
                case 112:
                    refreshUi();
                    break;
            }
            return false;
        }
    });

    //----------------指标ui渲染----------------------------------
    public final void showAhiLevel() {
        // Thresholds: below 5 is level 1, 5 up to 15 is level 2, above 15 up to 30 is level 3,
        // anything higher is level 4; for example AHI 5 gives level 2 and AHI 15.5 gives level 3.
        float ahi = report.getAHI();
        if (ahi < 5) {
            ahiLevelText.setText(getResources().getString(R.string.snore_level_1));
            // The same sized drawable is placed to the left of both ahiLevelText and
            // ahiLevelLabel, so the two views always show the same level.
            Drawable d = getResources().getDrawable(R.mipmap.ic_level_1_h);
            d.setBounds(new Rect(0, 0, SnoreUtils.dpToPx(hostContext, 24),
                    SnoreUtils.dpToPx(hostContext, 24)));//必须要设置边界，不然图片显示不出来
            ahiLevelText.setCompoundDrawables(d, null, null, null); //图片放在文字左边

            ahiLevelLabel.setText(getResources().getString(R.string.snore_level_1));
            ahiLevelLabel.setCompoundDrawables(d, null, null, null); //图片放在文字左边

        } else if (ahi <= 15) {
            ahiLevelText.setText(getResources().getString(R.string.snore_level_2));
            Drawable d = getResources().getDrawable(R.mipmap.ic_level_2_h);
            d.setBounds(new Rect(0, 0, SnoreUtils.dpToPx(hostContext, 24),
                    SnoreUtils.dpToPx(hostContext, 24)));//必须要设置边界，不然图片显示不出来
            ahiLevelText.setCompoundDrawables(d, null, null, null); //图片放在文字左边

            ahiLevelLabel.setText(getResources().getString(R.string.snore_level_2));
            ahiLevelLabel.setCompoundDrawables(d, null, null, null); //图片放在文字左边

        } else if (ahi <= 30) {
            ahiLevelText.setText(getResources().getString(R.string.snore_level_3));
            Drawable d = getResources().getDrawable(R.mipmap.ic_level_3_h);
            d.setBounds(new Rect(0, 0, SnoreUtils.dpToPx(hostContext, 24),
                    SnoreUtils.dpToPx(hostContext, 24)));//必须要设置边界，不然图片显示不出来
            ahiLevelText.setCompoundDrawables(d, null, null, null); //图片放在文字左边

            ahiLevelLabel.setText(getResources().getString(R.string.snore_level_3));
            ahiLevelLabel.setCompoundDrawables(d, null, null, null); //图片放在文字左边

        } else {
            ahiLevelText.setText(getResources().getString(R.string.snore_level_4));
            Drawable d = getResources().getDrawable(R.mipmap.ic_level_4_h);
            d.setBounds(new Rect(0, 0, SnoreUtils.dpToPx(hostContext, 24),
                    SnoreUtils.dpToPx(hostContext, 24)));//必须要设置边界，不然图片显示不出来
            ahiLevelText.setCompoundDrawables(d, null, null, null); //图片放在文字左边

            ahiLevelLabel.setText(getResources().getString(R.string.snore_level_4));
            ahiLevelLabel.setCompoundDrawables(d, null, null, null); //图片放在文字左边

        }
    }

    public final void showSnoreCount() {
        // Five levels with upper bounds 500, 750, 1000 and 1250; for example a count of 500 is
        // level 2 and 1250 is level 5, and only level 1 adds nothing to adviceText.
        if (report.getSnoreCount() < 500) {
            countIndicator.update(report.getSnoreCount() + getResources().getString(R.string.snore_count_unit), 1, getResources().getString(R.string.snore_count_value_1));
        } else if (report.getSnoreCount() < 750) {
            countIndicator.update(report.getSnoreCount() + getResources().getString(R.string.snore_count_unit), 2, getResources().getString(R.string.snore_count_value_2));
            adviceText += "鼾声个数略多，";
        } else if (report.getSnoreCount() < 1000) {
            countIndicator.update(report.getSnoreCount() + getResources().getString(R.string.snore_count_unit), 3, getResources().getString(R.string.snore_count_value_3));
            adviceText += "鼾声个数较多，";
        } else if (report.getSnoreCount() < 1250) {
            countIndicator.update(report.getSnoreCount() + getResources().getString(R.string.snore_count_unit), 4, getResources().getString(R.string.snore_count_value_4));
            adviceText += "鼾声个数多，";
        } else {
            countIndicator.update(report.getSnoreCount() + getResources().getString(R.string.snore_count_unit), 5, getResources().getString(R.string.snore_count_value_5));
            adviceText += "鼾声个数很多，";
        }
    }

    public final void showSnoreDecibel() {
        // Same five-level pattern with bounds 50, 53, 56 and 59; for example 53 falls into level 3
        // because each bound is exclusive.
        if (report.getSnoreDecibel() < 50) {
            decibelIndicator.update(report.getSnoreDecibel() + getResources().getString(R.string.snore_decibel_unit), 1, getResources().getString(R.string.snore_decibel_value_1));
        } else if (report.getSnoreDecibel() < 53) {
            decibelIndicator.update(report.getSnoreDecibel() + getResources().getString(R.string.snore_decibel_unit), 2, getResources().getString(R.string.snore_decibel_value_2));
            adviceText += "鼾声响度略高，";
        } else if (report.getSnoreDecibel() < 56) {
            decibelIndicator.update(report.getSnoreDecibel() + getResources().getString(R.string.snore_decibel_unit), 3, getResources().getString(R.string.snore_decibel_value_3));
            adviceText += "鼾声响度较高，";
        } else if (report.getSnoreDecibel() < 59) {
            decibelIndicator.update(report.getSnoreDecibel() + getResources().getString(R.string.snore_decibel_unit), 4, getResources().getString(R.string.snore_decibel_value_4));
            adviceText += "鼾声响度高，";
        } else {
            decibelIndicator.update(report.getSnoreDecibel() + getResources().getString(R.string.snore_decibel_unit), 5, getResources().getString(R.string.snore_decibel_value_5));
            adviceText += "鼾声响度很高，";
        }
    }

    public final void showSnoreDuration() {
        // The duration is treated as minutes: bounds 120, 180, 240 and 300, and formatElapsed gets
        // minutes times 60000, so 150 minutes becomes 9,000,000 and level 2.
        if (report.getSnoreDuration() < 120) {
            durationIndicator.update(SnoreUtils.formatElapsed(report.getSnoreDuration() * 1000L * 60L), 1, getResources().getString(R.string.snore_duration_value_1));
        } else if (report.getSnoreDuration() < 180) {
            durationIndicator.update(SnoreUtils.formatElapsed(report.getSnoreDuration() * 1000L * 60L), 2, getResources().getString(R.string.snore_duration_value_2));
            adviceText += "打鼾时间略长，";
        } else if (report.getSnoreDuration() < 240) {
            durationIndicator.update(SnoreUtils.formatElapsed(report.getSnoreDuration() * 1000L * 60L), 3, getResources().getString(R.string.snore_duration_value_3));
            adviceText += "打鼾时间较长，";
        } else if (report.getSnoreDuration() < 300) {
            durationIndicator.update(SnoreUtils.formatElapsed(report.getSnoreDuration() * 1000L * 60L), 4, getResources().getString(R.string.snore_duration_value_4));
            adviceText += "打鼾时间长，";
        } else {
            durationIndicator.update(SnoreUtils.formatElapsed(report.getSnoreDuration() * 1000L * 60L), 5, getResources().getString(R.string.snore_duration_value_5));
            adviceText += "打鼾时间很长，";
        }
    }

    /**
     * 加载波形数据
     */
    public void loadWaveFile() {
        // Reads the app-specific external Documents directory; when the file is missing the method
        // returns before touching the waveform, leaving waveDataLine as it was, which is "" on the
        // first call.
        File wavFile = new File(hostContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                + "/wavSnoreFile.txt");
        if (!wavFile.exists()) return;
        try {
            FileInputStream fis = new FileInputStream(wavFile);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            // Only the first line is kept; a read failure is printed and the code continues with
            // whatever waveDataLine held before.
            waveDataLine = br.readLine();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same series is rebuilt from waveDataLine by the timeline tab click, so that tab does
        // not read the file again.
        ArrayList<Float> data = SnoreUtils.parseSmoothedSeries(report.getReportStartTime(), report.getReportStopTime(), waveDataLine);
        waveformView.loadPcmData(report.getReportStartTime(), report.getReportStopTime(), data);
    }

    /**
     * View对象是否部分不可见
     */
    public final boolean isPartiallyHidden(View view) {
        // getGlobalVisibleRect returns false when no part of the view is on screen; otherwise the
        // clipped rect is compared with the measured size, so a view with even one pixel cut off
        // counts as hidden.
        Rect visibleRect = new Rect();
        boolean visible = view.getGlobalVisibleRect(visibleRect);
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        return !visible || visibleRect.width() < viewWidth || visibleRect.height() < viewHeight;
    }

    //填写结论
    public final void fillConclusion() {
        // Low-AHI reports split on the same 500-snore bound as the count indicator; for example
        // AHI 3 with 620 snores gets conclusion_title_1 and the "fairly serious" text, while
        // higher AHI bands also report AI and HI per hour and the risk grade.
        if (report.getAHI() < 5) {
            if (report.getSnoreCount() < 500) {
                conclusionTitle.setText(getResources().getString(R.string.conclusion_title_good));
                String conclusion = "用户您好，此次监测，您打鼾" + report.getSnoreCount() +
                        "个，打鼾时长为" + report.getSnoreDuration() + "分钟，打鼾响度为" + report.getSnoreDecibel() +
                        "分贝，打鼾情况较轻。";
                conclusionText.setText(conclusion);
            } else {
                conclusionTitle.setText(getResources().getString(R.string.conclusion_title_1));
                String conclusion = "用户您好，此次监测，您打鼾" + report.getSnoreCount() +
                        "个，打鼾时长为" + report.getSnoreDuration() + "分钟，打鼾响度为" + report.getSnoreDecibel() +
                        "分贝，打鼾情况比较严重。";
                conclusionText.setText(conclusion);
            }
        } else if (report.getAHI() <= 15) {
            conclusionTitle.setText(getResources().getString(R.string.conclusion_title_2));
            String conclusion = "用户您好，此次监测，您打鼾" + report.getSnoreCount() +
                    "个，打鼾时长为" + report.getSnoreDuration() + "分钟，打鼾响度为" + report.getSnoreDecibel() +
                    "分贝，呼吸暂停次数为" + report.getAI() + "次/小时，低通气次数为" + report.getHI() + "次/小时，评估您患睡眠呼吸暂停综合症的风险等级为轻度。";
            conclusionText.setText(conclusion);
        } else if (report.getAHI() <= 30) {
            conclusionTitle.setText(getResources().getString(R.string.conclusion_title_3));
            String conclusion = "用户您好，此次监测，您打鼾" + report.getSnoreCount() +
                    "个，打鼾时长为" + report.getSnoreDuration() + "分钟，打鼾响度为" + report.getSnoreDecibel() +
                    "分贝，呼吸暂停次数为" + report.getAI() + "次/小时，低通气次数为" + report.getHI() + "次/小时，评估您患睡眠呼吸暂停综合症的风险等级为中度。";
            conclusionText.setText(conclusion);
        } else {
            conclusionTitle.setText(getResources().getString(R.string.conclusion_title_4));
            String conclusion = "用户您好，此次监测，您打鼾" + report.getSnoreCount() +
                    "个，打鼾时长为" + report.getSnoreDuration() + "分钟，打鼾响度为" + report.getSnoreDecibel() +
                    "分贝，呼吸暂停次数为" + report.getAI() + "次/小时，低通气次数为" + report.getHI() + "次/小时，评估您患睡眠呼吸暂停综合症的风险等级为重度。";
            conclusionText.setText(conclusion);
        }
    }

    public final void refreshUi() {
        try {
            // The whole body is wrapped in one try, so a failure at any step skips every later
            // step, including the play, seek and avatar setup.
            dateText.setText(DateFormat.format("yyyy年MM月dd日", report.getReportStopTime()).toString());
            showSnoreDuration();
            showSnoreCount();
            showSnoreDecibel();
            showAhiLevel();

            aiText.setText(String.valueOf(report.getAI()));
            hiText.setText(String.valueOf(report.getHI()));
            ahiClock.setAhi(report.getAHI());
            // Must run before buildSmoothedCurve below, because that call reads the waveDataLine
            // this method sets.
            loadWaveFile();

            // The chart is drawn and animated here whatever the flags say; the scroll listener may
            // later draw it once more when it first becomes fully visible.
            ArrayList<Float> data = SnoreUtils.buildSmoothedCurve(report.getReportStartTime(), report.getReportStopTime(), report.getSnoreCount(), waveDataLine);
            lineChart.setData(data, report.getReportStartTime(), report.getReportStopTime());
            lineChart.invalidate();
            lineChart.startAnimation();

            //填写结论
            fillConclusion();

            //播放音频
            snorePcmPath = report.getSnorePcmLocalPath();
            // With no local PCM path the waveform is left without a file, but the play click is
            // still wired and passes that null path to the player.
            if (snorePcmPath != null) waveformView.setPcmFile(new File(snorePcmPath));
            durationText.setText(SnoreUtils.formatElapsed(report.getReportStopTime() - report.getReportStartTime()));
            // Tapping the container toggles: when not playing it starts playback on a new thread;
            // when playing it asks the existing player to stop and keeps playProgress for the next
            // start.
            playContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (!playing) {
                        progressBar.setVisibility(View.VISIBLE);
                        try {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Context ctx = hostContext;
                                    // The player is created lazily and only once: 8000 Hz, the
                                    // mono channel mask, 16-bit PCM, stream mode and the minimum
                                    // buffer size for those settings; later taps reuse it.
                                    if (player == null) {
                                        int freqConfig = 8000;
                                        int rateConfig = AudioFormat.CHANNEL_OUT_MONO;
                                        int bitsConfig = AudioFormat.ENCODING_PCM_16BIT;
                                        int fig2 = AudioTrack.getMinBufferSize(freqConfig, rateConfig, bitsConfig);
                                        player = new AudioPlayer(3, freqConfig, rateConfig, bitsConfig,
                                                fig2, AudioTrack.MODE_STREAM, snorePcmPath, ctx, playerHandler);
                                    }
                                    // Resumes from the shared position, which is 0 after a
                                    // finished play and the dragged position after a seek.
                                    player.playFrom(playProgress);
                                }
                            }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        playing = true;
                        playButton.setImageResource(R.mipmap.icon_pause_btn);
                        // In description mode only the tab colours switch to the description
                        // style; setDescMode is not called here.
                        if (waveformView.descMode) {
                            descTab.setBackground(getResources().getDrawable(R.drawable.ic_selected_backdrop));
                            timelineTab.setBackground(getResources().getDrawable(R.drawable.ic_switch_backdrop));
                            descTab.setTextColor(Color.parseColor("#201e46"));
                            timelineTab.setTextColor(Color.parseColor("#33fefe"));
                        }
                    } else {
                        // Only sets the flag on the player; playback stops when the player's
                        // thread checks it, while the button changes at once.
                        if (player != null) player.stopRequested = true;
                        playing = false;
                        playButton.setImageResource(R.mipmap.icon_play_btn);
                    }
                }
            });

            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Each seek unit counts as 1024/8 = 128 for formatElapsed, plus a fixed 1000;
                    // for example progress 100 gives 100 * 128 + 1000 = 13800.
                    progressTimeText.setText(SnoreUtils.formatElapsed(seekBar.getProgress() * 1024 / 8 + 1000));
                    playProgress = seekBar.getProgress();
                    // While dragging from 0 to 10 the waveform is updated only at 0, 4 and 8.
                    if (seekBar.getProgress() % 4 == 0) {//降低频率
                        waveformView.setFileProgress(seekBar.getProgress() * 1024);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Touching the bar stops playback and stamps lastSeekTime, which cancels a
                    // resume still waiting from an earlier release.
                    if (player != null) player.stopRequested = true;
                    lastSeekTime = System.currentTimeMillis();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Debounce: the release position is captured, and a second later playback
                    // resumes from it only if no new touch or onStop has stamped lastSeekTime in
                    // the meantime; for example a new touch 500 ms after release leaves 500 < 1000
                    // at the check, so that resume is dropped.
                    int tmp = seekBar.getProgress();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() - lastSeekTime >= 1000) {
                                new Thread(new SummarySelectTask(SnoreReportFragment2.this, tmp)).start();
                                playing = true;
                                playButton.setImageResource(R.mipmap.icon_pause_btn);
                            }
                        }
                    }, 1000);
                }
            });

            //----加载用户头像信息-------------------------
            GeneralUtilsKt.loadDefaultData(hostContext, new StringIntListener() {
                @Override
                public void onValueRemoved(String arg0, int arg1) {
                    try {
                        // getString throws when "avatar" is missing, and that is caught below; the
                        // literal text "null" and the empty string are both treated as no avatar,
                        // keeping the layout's default image.
                        JSONObject userObj = new JSONObject(arg0);
                        String avatarThumbUrl = userObj.getString("avatar");
                        if ("null".equals(avatarThumbUrl) || "".equals(avatarThumbUrl)) {
                            return;
                        }
                        Glide.with(hostContext)
                                .load(avatarThumbUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .into(avatarView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onValueUpdated(String arg0, int arg1) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for Toasts, resources, file paths and Glide, all of which run after attach.
        hostContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_snore_report_1, container, false);

        //拿到报告数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Any other bundle content, or no bundle at all, leaves report null.
            report = (SleepRecord) bundle.getSerializable("snore_report");
        }

        avatarView = (CircleImageView) rootView.findViewById(R.id.snore_user_avatar);

        timelineTab = rootView.findViewById(R.id.tab_time_line);
        descTab = rootView.findViewById(R.id.tab_index_desc);

        // The timeline tab always updates the tab styles; it rebuilds the waveform only when a
        // report is present, and it does so from the cached waveDataLine.
        timelineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waveformView.setDescMode(false);
                descTab.setBackground(getResources().getDrawable(R.drawable.ic_selected_frontlit));
                timelineTab.setBackground(getResources().getDrawable(R.drawable.ic_switch_frontlit));
                descTab.setTextColor(Color.parseColor("#33fefe"));
                timelineTab.setTextColor(Color.parseColor("#201e46"));
                if (report == null) return;

                ArrayList<Float> data = SnoreUtils.parseSmoothedSeries(report.getReportStartTime(), report.getReportStopTime(), waveDataLine);
                waveformView.loadPcmData(report.getReportStartTime(), report.getReportStopTime(), data);
            }
        });
        descTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waveformView.setDescMode(true);
                descTab.setBackground(getResources().getDrawable(R.drawable.ic_selected_backdrop));
                timelineTab.setBackground(getResources().getDrawable(R.drawable.ic_switch_backdrop));
                descTab.setTextColor(Color.parseColor("#201e46"));
                timelineTab.setTextColor(Color.parseColor("#33fefe"));
                // Moves the waveform marker to the current playback position, scaled by 1024 the
                // same way as the seek listener.
                waveformView.setFileProgress(playProgress * 1024);
            }
        });
        dateText = (TextView) rootView.findViewById(R.id.snore_report_date);
        ahiLevelText = (TextView) rootView.findViewById(R.id.ahi_level);
        progressTimeText = (TextView) rootView.findViewById(R.id.snore_progress_time);
        durationText = (TextView) rootView.findViewById(R.id.snore_duration);
        playContainer = (LinearLayout) rootView.findViewById(R.id.play_container);
        playButton = (ImageView) rootView.findViewById(R.id.play_btn);
        progressBar = (SeekBar) rootView.findViewById(R.id.snore_progress_bar);
        waveformView = (PcmFileWaveSurfaceView) rootView.findViewById(R.id.snore_wave_view);
        durationIndicator = (SnoreIndicatorDisplayView) rootView.findViewById(R.id.display_duration);
        countIndicator = (SnoreIndicatorDisplayView) rootView.findViewById(R.id.display_count);
        decibelIndicator = (SnoreIndicatorDisplayView) rootView.findViewById(R.id.display_decibel);
        lineChart = (SnoreLineChartView) rootView.findViewById(R.id.snore_line_chart);
        aiText = (TextView) rootView.findViewById(R.id.ai_text);
        hiText = (TextView) rootView.findViewById(R.id.hi_text);
        ahiClock = (AhiClockView) rootView.findViewById(R.id.ahi_clock);
        ahiLevelLabel = (TextView) rootView.findViewById(R.id.ahi_level_label);

        // Taken right after inflation; a false result from isPartiallyHidden here means the view
        // is fully visible and the scroll listener will not draw it again.
        chartDrawn = !isPartiallyHidden(lineChart);
        ahiDrawn = !isPartiallyHidden(ahiClock);
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        // setOnScrollChangeListener needs API 23; on older devices the chart and clock are drawn
        // only by refreshUi.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (report == null) return;
                    if (!chartDrawn && !isPartiallyHidden(lineChart)) {
                        if (report != null) {
                            chartDrawn = true;
                            ArrayList<Float> data = SnoreUtils.buildSmoothedCurve(
                                    report.getReportStartTime(), report.getReportStopTime(), report.getSnoreCount(), waveDataLine);
                            lineChart.setData(data, report.getReportStartTime(), report.getReportStopTime());
                            lineChart.invalidate();
                            lineChart.startAnimation();
                        }
                    }
                    // Sets the AHI value once, the first time the clock is fully visible.
                    if (!ahiDrawn && !isPartiallyHidden(ahiClock) && report != null) {
                        ahiDrawn = true;
                        ahiClock.setAhi(report.getAHI());
                    }
                }
            });
        }
        TextView backToHome = rootView.findViewById(R.id.back_to_home);
        conclusionText = rootView.findViewById(R.id.conclusion_text);
        conclusionTitle = rootView.findViewById(R.id.conclusion_title);

        ImageView shop = rootView.findViewById(R.id.shop_button);
        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before opening the shop link, the code reads SHOP_URL from preferences and does
                // nothing if it is empty or null; otherwise it opens the link in the app when
                // BrowserLauncher says it can, or hands it to a VIEW intent.
                NotificationApi.subscribeChannel(hostContext, -7);
                String url = PrefsHelper.getPublicString(hostContext, "SHOP_URL");
                if (SnoreUtils.isEmptyOrNull(url)) return;
                boolean canOpen = BrowserLauncher.isAppInstalled(hostContext);
                if (canOpen)
                    BrowserLauncher.openInApp(getActivity(), url);
                else {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            }
        });
        // Placed after every findViewById because refreshUi writes to all of these views,
        // including conclusionText and conclusionTitle bound just above.
        if (report != null) {
            refreshUi();
        }
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // This is the same stop as the pause branch, and it drops a seek still pending from a
        // release. playProgress is kept, so playing again resumes from there.
        lastSeekTime = System.currentTimeMillis();
        // The player object is kept, so the next tap reuses it rather than building a new one.
        if (player != null) player.stopRequested = true;
        playing = false;
        playButton.setImageResource(R.mipmap.icon_play_btn);
    }
}
