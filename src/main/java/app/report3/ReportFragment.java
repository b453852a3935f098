/*
 * Shows one sleep report. When the view is created it fills the text, indicator, chart, progress,
 * waveform and sleep-position views from reportData. It also plays the recorded audio under a seek
 * bar and a play button. When reportData is null it instead broadcasts reload states and fetches
 * the report list to request an upload. Playback goes through a lazily created AudioPlayer,
 * started on worker threads and given this fragment's handler, whose message cases update the seek
 * bar and play icon. The seek bar, play button, onStop and onDestroy coordinate through the shared
 * fields playing, seekProgress, lastSeekTime and audioPlayer.stopRequested.
 */
package app.report3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.AudioPlayer;
import com.calrorio.snoringcare.widget.BeltProgressView;
import com.calrorio.snoringcare.widget.BeltSleepingPositionSurfaceView;
import com.calrorio.snoringcare.widget.CircleImageView;
import com.calrorio.snoringcare.widget.PcmFileWaveSurfaceView;
import com.calrorio.snoringcare.widget.SnoreIndicatorDisplayView;
import com.calrorio.snoringcare.widget.SnoreLineChartView;

import app.net2.GeneralUtilsKt;
import app.net2.ReportApi;

import app.dialog.ConfirmDialogFragment;

import app.download.SnoreUtils;

import app.sleep.SleepReport;

import listener.StringIntListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends Fragment {

    /**
     * Report to display, read in onCreateView, where null selects the reload-and-fetch branch; the
     * tab clicks, the scroll listener and playAudio all return early on null.
     */
    public SleepReport reportData;

    public TextView waveTab, descTab;

    public PcmFileWaveSurfaceView waveSurface;

    public BeltSleepingPositionSurfaceView sleepPositionView;

    public CircleImageView avatarView;

    public TextView dateText, sleepDurationText, actionCountText, snoreTimeText, snoreTimeSummaryText, sleepTimeLabel;

    public SnoreIndicatorDisplayView snoreTimeIndicator, snoreCountIndicator, snoreDecibelIndicator;

    public SnoreLineChartView snoreLineChart;

    public BeltProgressView beltProgress;

    /**
     * Time of the latest seek-touch start or onStop; a seek deferred after a release runs only if
     * at least 1000 ms have passed since this value.
     */
    public long lastSeekTime;

    /**
     * Set in onAttach; the broadcasts, API calls, Glide load, toast and playAudio all use it, so
     * they need the fragment to be attached.
     */
    public Context context;

    /**
     * Created once by playAudio on the first play and then reused; setting stopRequested on it is
     * how the drag, pause, onStop and onDestroy paths halt playback.
     */
    public AudioPlayer audioPlayer = null;

    public SeekBar seekBar;

    public ImageView playButton;

    /**
     * UI play state, set true as soon as a playback thread is launched rather than when sound
     * starts; cleared by the pause button, onStop, onDestroy and handler message 12.
     */
    public boolean playing = false;

    /**
     * Whether the chart and belt progress have been seen fully on screen; once true, the scroll
     * listener stops replaying their animation.
     */
    public boolean chartVisible, progressVisible;

    /**
     * Last seek bar position, kept current by onProgressChanged; playAudio starts from it, and the
     * description tab places the waveform at it times 1024.
     */
    public int seekProgress = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.admin_listen_audio_record_layout_2, container, false);
        waveTab = (TextView) view.findViewById(R.id.waveTab);
        descTab = (TextView) view.findViewById(R.id.descTab);
        waveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == reportData) return;
                waveSurface.setDescMode(false);
                descTab.setBackground(getResources().getDrawable(R.drawable.report_display_wave_tab_on));
                waveTab.setBackground(getResources().getDrawable(R.drawable.report_display_wave_tab));
                descTab.setTextColor(Color.parseColor("#33fefe"));
                waveTab.setTextColor(Color.parseColor("#201e46"));
                // The smoothed belt-wave series is rebuilt from the report on every click, the
                // same series onCreateView loads.
                ArrayList<Float> drawBaseData = SnoreUtils.parseSmoothedSeries(reportData.getStartTime(), reportData.getStopTime(), reportData.getBeltWavCollection());
                waveSurface.loadPcmData(reportData.getStartTime(), reportData.getStopTime(), drawBaseData);
            }
        });
        descTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == reportData) return;
                waveSurface.setDescMode(true);
                descTab.setBackground(getResources().getDrawable(R.drawable.report_display_desc_tab_on));
                waveTab.setBackground(getResources().getDrawable(R.drawable.report_display_desc_tab));
                descTab.setTextColor(Color.parseColor("#201e46"));
                waveTab.setTextColor(Color.parseColor("#33fefe"));
                // Description mode moves the surface to the current seek position; for example,
                // progress 30 gives file progress 30720.
                waveSurface.setFileProgress(seekProgress * 1024);
            }
        });

        avatarView = (CircleImageView) view.findViewById(R.id.item_user_header);
        dateText = (TextView) view.findViewById(R.id.view_admin_detail_expand_date);
        sleepDurationText = (TextView) view.findViewById(R.id.admin_listen_report_sleep_time);
        actionCountText = (TextView) view.findViewById(R.id.admin_listen_user_toss_and_turn);
        snoreTimeText = (TextView) view.findViewById(R.id.time_of_snore);
        snoreTimeSummaryText = (TextView) view.findViewById(R.id.time_of_snore_summary);
        snoreTimeIndicator = (SnoreIndicatorDisplayView)view.findViewById(R.id.view_admin_detail_expand_time);
        snoreCountIndicator = (SnoreIndicatorDisplayView)view.findViewById(R.id.view_admin_detail_expand_count);
        snoreDecibelIndicator = (SnoreIndicatorDisplayView)view.findViewById(R.id.view_admin_detail_expand_decibel);
        snoreLineChart = (SnoreLineChartView)view.findViewById(R.id.line_chart);
        beltProgress = (BeltProgressView)view.findViewById(R.id.admin_listen_report_belt_progress);
        sleepTimeLabel = (TextView) view.findViewById(R.id.sleep_time_label);
        waveSurface = (PcmFileWaveSurfaceView)view.findViewById(R.id.surface_view);
        sleepPositionView=(BeltSleepingPositionSurfaceView)view.findViewById(R.id.belt_sleep_view);

        if (null != reportData) {

            // A single catch covers all of this setup, so an exception at any step skips the rest;
            // for example, a failure building the line chart leaves the waveform and
            // sleep-position views without data.
            try {
                // The PCM file is attached only when a local audio path exists, but the waveform
                // series below is loaded either way.
                if (reportData.getSnoreAudioLocalPath() != null) {
                    waveSurface.setPcmFile(new File(reportData.getSnoreAudioLocalPath()));
                }
                dateText.setText(DateFormat.format("yyyy年MM月dd日", reportData.getStopTime()).toString());
                sleepDurationText.setText(getResources().getString(R.string.stringSleepTime) + "  " + SnoreUtils.formatElapsed(reportData.getSleepTime()));
                actionCountText.setText(reportData.getActionTimesAll() + getResources().getString(R.string.tossAndTurn));
                // formatElapsed receives getSnoreTimeDecrease times 1000 but getSleepTime
                // unscaled; keep that scaling if either getter changes.
                snoreTimeText.setText(SnoreUtils.formatElapsed(reportData.getSnoreTimeDecrease() * 1000L));
                snoreTimeSummaryText.setText(SnoreUtils.formatElapsed(reportData.getSnoreTimeDecrease() * 1000L));
                sleepTimeLabel.setText(SnoreUtils.formatElapsed(reportData.getSleepTime()));
                snoreLineChart.setData(SnoreUtils.buildSmoothedCurve(
                        reportData.getStartTime(),
                        reportData.getStopTime(),
                        reportData.getSnoreCount(),
                        reportData.getBeltWavCollection()),
                        reportData.getStartTime(),
                        reportData.getStopTime());
                snoreLineChart.startAnimation();
                // This is the fraction of sleep spent snoring. For example, snoreTimeDecrease 1800
                // gives 1,800,000 over a sleepTime of 7,200,000 plus 1, about 0.25. The +1 keeps
                // the divisor nonzero when sleepTime is 0.
                beltProgress.animateProgress((float)(reportData.getSnoreTimeDecrease()*1000)/(reportData.getSleepTime()+1L));
                // The three tip methods read reportData without a null check, so they are called
                // only from this non-null branch.
                showTimeTip();
                showCountTip();
                showDecibelTip();

                // One smoothed belt-wave series drives both the waveform surface and the snore
                // layer of the sleep-position view.
                ArrayList<Float> drawBaseDataAudio=SnoreUtils.parseSmoothedSeries(reportData.getStartTime(), reportData.getStopTime(), reportData.getBeltWavCollection());
                waveSurface.loadPcmData(reportData.getStartTime(), reportData.getStopTime(), drawBaseDataAudio);
                ArrayList<Float> drawSnoreTag=SnoreUtils.parseFloatSegments(reportData.getStartTime(), reportData.getStopTime(), reportData.getBeltStatusCollection());
                // Sleep positions are computed against the snore-tag segments, so drawSnoreTag
                // must be built before this call.
                ArrayList<Float>drawSleepPosition= SnoreUtils.computeSegmentValues(reportData.getStartTime(), reportData.getStopTime(), reportData.getStringSleepingPosition(),drawSnoreTag);

                sleepPositionView.setStartTime(reportData.getStartTime());
                sleepPositionView.setStopTime(reportData.getStopTime());
                sleepPositionView.setArrayListSleepingPosition(drawSleepPosition);
                sleepPositionView.setArrayListDrawTag(drawSnoreTag);
                sleepPositionView.setArrayListDrawSnore(drawBaseDataAudio);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no report, reload state 2 is broadcast before the fetch. Both onValueUpdated
            // and a JSON parse failure broadcast state 3.
            Intent intent = new Intent("com.darkbluesleep.snore_belt.reload_report");
            intent.putExtra("reloadReport", 2);
            context.sendBroadcast(intent);
            ReportApi.listReports(context, 1, 1, new StringIntListener() {
                @Override
                public void onValueUpdated(String s, int i) {
                    Intent intent = new Intent("com.darkbluesleep.snore_belt.reload_report");
                    intent.putExtra("reloadReport", 3);
                    context.sendBroadcast(intent);
                }

                @Override
                public void onValueRemoved(String s, int i) {
                    try {
                        JSONArray array= new JSONArray(s);
                        String date = "";
                        // Each pass overwrites date, so only the last element's reportEndTime,
                        // formatted as yyyy-MM-dd, reaches uploadReport; an empty array leaves
                        // date at its initial value.
                        for(int k = 0;k<array.length();k++){
                            JSONObject jsonObject = array.getJSONObject(k);
                            long endTime = jsonObject.getLong("reportEndTime");
                            date= String.valueOf(DateFormat.format("yyyy-MM-dd", endTime));
                        }
                        // Reached only when the whole array parses; a JSONException on any element
                        // skips the upload and broadcasts state 3 instead.
                        ReportApi.uploadReport(context, date);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Intent intent = new Intent("com.darkbluesleep.snore_belt.reload_report");
                        intent.putExtra("reloadReport", 3);
                        context.sendBroadcast(intent);
                    }
                }
            });
        }

        final TextView seekTimeText = (TextView) view.findViewById(R.id.seek_time);
        seekBar = (SeekBar) view.findViewById(R.id.contr_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label shows progress*1024/8 in integer math; for example, progress 10 passes
                // 1280 to formatElapsed.
                seekTimeText.setText(SnoreUtils.formatElapsed((seekBar.getProgress() * 1024 / 8)));
                seekProgress = seekBar.getProgress();
                // The surface moves only on every fourth step, so progress 8 sets file progress
                // 8192 and 9 to 11 leave it unchanged. This callback also fires for setProgress
                // from handler message 11, so playback updates reach it too.
                if (seekBar.getProgress() % 4 == 0) {
                    waveSurface.setFileProgress(seekBar.getProgress() * 1024);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Marking the touch start cancels any seek still deferred from an earlier release,
                // and playback halts while the user drags.
                lastSeekTime = System.currentTimeMillis();
                if (null != audioPlayer) {
                    audioPlayer.stopRequested = true;
                }
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // The release position is captured now, so the delayed task seeks to where the
                // finger lifted even if the field changes later.
                final int seekProgress = seekBar.getProgress();
                if (audioPlayer != null) {
                    // With a player present, the seek waits 1000 ms and runs only if no new touch
                    // or onStop has reset lastSeekTime. For example, a release at t and a new
                    // touch at t+400 ms leave 600 ms at the check, so the seek is skipped.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long thisSeekTime = System.currentTimeMillis();
                            if (thisSeekTime - lastSeekTime >= 1000) {
                                new Thread(new SeekTask(ReportFragment.this, seekProgress)).start();
                                playing = true;
                                playButton.setBackground(getResources().getDrawable(R.drawable.report_playing));
                            }
                        }
                    }, 1000);
                }

                // With no player yet, the release starts the first playback; playAudio reads the
                // seekProgress field, which onProgressChanged has already set to the release
                // position.
                if (!playing && null == audioPlayer) {
                    try {
                        new Thread(() -> {
                            try {
                                playAudio(ReportFragment.this, context);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playing = true;
                    playButton.setBackground(getResources().getDrawable(R.drawable.report_playing));
                }
            }
        });

        playButton = (ImageView)view.findViewById(R.id.admin_listen_audio_contr_start);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting play launches playAudio on a new thread, which creates the player if
                // needed and plays from seekProgress; playing turns true before any audio begins.
                if (!playing) {
                    try {
                        new Thread(() -> {
                            try {
                                playAudio(ReportFragment.this, context);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playing = true;

                    playButton.setBackground(getResources().getDrawable(R.drawable.report_playing));
                    // If the surface is in description mode, the tabs get the description-selected
                    // styling when play starts.
                    if (waveSurface.descMode) {
                        descTab.setBackground(getResources().getDrawable(R.drawable.report_display_desc_tab_on));
                        waveTab.setBackground(getResources().getDrawable(R.drawable.report_display_desc_tab));
                        descTab.setTextColor(Color.parseColor("#201e46"));
                        waveTab.setTextColor(Color.parseColor("#33fefe"));
                    }
                } else {
                    // Pausing only raises stopRequested and keeps audioPlayer, so the next play
                    // reuses it from seekProgress.
                    if (null != audioPlayer) {
                        audioPlayer.stopRequested = true;
                    }
                    playing = false;
                    playButton.setBackground(getResources().getDrawable(R.drawable.report_pause));
                }

            }
        });

        // The flags start from current visibility, so a view already fully visible here is treated
        // as shown and the scroll listener will not animate it again.
        chartVisible = !isPartlyHidden(snoreLineChart);
        progressVisible = !isPartlyHidden(beltProgress);

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.not_found_data_scrollview);
        // View.OnScrollChangeListener exists only from API 23, so on older devices the chart and
        // progress never replay their animation on scroll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View iView, int i, int i1, int i2, int i3) {
                    if (null == reportData) {
                        return;
                    }
                    // The first time each view scrolls fully into view, its data is reloaded and
                    // its animation replayed once; the flag prevents repeats.
                    if (!chartVisible && !isPartlyHidden(snoreLineChart)) {
                        chartVisible = true;
                        snoreLineChart.setData(SnoreUtils.buildSmoothedCurve(
                                reportData.getStartTime(),
                                reportData.getStopTime(),
                                reportData.getSnoreCount(),
                                reportData.getBeltWavCollection()),
                                reportData.getStartTime(),
                                reportData.getStopTime());
                        snoreLineChart.startAnimation();
                    }
                    if (!progressVisible && !isPartlyHidden(beltProgress)) {
                        progressVisible = true;
                        beltProgress.animateProgress((float)(reportData.getSnoreTimeDecrease()*1000)/(reportData.getSleepTime()+1L));
                    }
                }
            });
        }

        GeneralUtilsKt.loadDefaultData(context, new StringIntListener() {
            @Override
            public void onValueUpdated(String s, int i) {

            }

            @Override
            public void onValueRemoved(String s, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String uri = jsonObject.getString("avatar");
                    // An avatar holding the literal text "null" or an empty string skips the load
                    // and leaves avatarView unchanged; a missing avatar key throws and is caught
                    // below.
                    if (!"null".equals(uri) && !"".equals(uri)) {
                        RequestBuilder<Drawable> drawableTypeRequest = Glide.with(context).load(uri)
                                .diskCacheStrategy(DiskCacheStrategy.ALL);
                        drawableTypeRequest.into(avatarView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final TextView hintText = (TextView)view.findViewById(R.id.textView45);
        // Waits for layout so the hint view has a measured width to compare against.
        hintText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the measurement and click setup happen
                // only once.
                hintText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextSize(hintText.getTextSize());
                float textWidth=textPaint.measureText(getResources().getString(R.string.hintThreeCenti));
                // The confirm dialog is reachable by click only when the hint string, measured at
                // the view's text size, is wider than the view's measured width.
                if(textWidth>hintText.getMeasuredWidth()){
                    hintText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ConfirmDialogFragment morningFragment = ConfirmDialogFragment.newInstance(getResources().getString(R.string.morningEffort), getResources().getString(R.string.effortInfo), getResources().getString(R.string.effortMax));
                            morningFragment.show(getChildFragmentManager());
                        }
                    });
                }
            }
        });
        return view;
    }


    /**
     * Runs on a worker thread from the play button and the first seek release, returning at once
     * when there is no report. On the first call it creates the AudioPlayer with the minimum
     * AudioTrack buffer for 8000 Hz mono 16-bit PCM and passes it the fragment's handler. It then
     * plays from seekProgress.
     */
    public static void playAudio(ReportFragment reportFragment, Context context) throws IOException {

        if (null == reportFragment.reportData) return;

        String path = reportFragment.reportData.getSnoreAudioLocalPath();

        // get the minimum buffer size that can be used
        Log.d("zb", "playAudio start");
        if (null == reportFragment.audioPlayer) {
            int buffersize = AudioTrack.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            reportFragment.audioPlayer = new AudioPlayer(
                    AudioManager.STREAM_MUSIC, 8000,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, buffersize, 1, path, context, reportFragment.handler);
        }
        // Each call, including reuse of an existing player, restarts playback from the current
        // seekProgress.
        reportFragment.audioPlayer.playFrom(reportFragment.seekProgress);
    }

    @Override
    public void onDestroy() {
        // Only requests a stop; the player object stays referenced by the field.
        if (null != audioPlayer) {
            audioPlayer.stopRequested = true;
        }
        playing = false;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Leaving the screen stops playback, drops a seek still pending from a release, and shows
        // the paused icon, so a later start resumes from seekProgress.
        super.onStop();
        // Resetting lastSeekTime here makes a delayed seek posted less than 1000 ms ago fail its
        // elapsed-time check.
        lastSeekTime = System.currentTimeMillis();
        if (null != audioPlayer) {
            audioPlayer.stopRequested = true;
        }
        playing = false;
        playButton.setBackground(getResources().getDrawable(R.drawable.report_pause));
    }

    /**
     * Handles codes in what, each with a value in arg1. 10 sets the seek bar maximum, 11 moves the
     * bar, 12 clears playing and shows the pause icon, and 13 shows the failGetFile toast. The
     * handler is handed to AudioPlayer in playAudio. Returning false leaves the message to the
     * handler's default handling afterward.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;
            int tempPro = message.arg1;

            switch (what) {

                case 10:
                    seekBar.setMax(tempPro);
                    break;
                case 11:
                    try {
                        // setProgress also fires onProgressChanged, so each update moves the time
                        // label and seekProgress, and on every fourth step the waveform too.
                        seekBar.setProgress(tempPro);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 12:
                    playing = false;
                    playButton.setBackground(getResources().getDrawable(R.drawable.report_pause));
                    break;
                case 13:
                    Toast.makeText(context, getResources().getString(R.string.failGetFile), Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Grades snoreTime in steps of 3600 into levels 1 to 5: below 7200 is level 1 and 18000 or
     * more is level 5. For example, 9000 is under 10800 and gets level 2. The displayed time is
     * formatted from snoreTime times 1000.
     */
    public final void showTimeTip() {
        if (reportData.getSnoreTime() < 7200) {
            snoreTimeIndicator.update(SnoreUtils.formatElapsed(reportData.getSnoreTime() * 1000), 1, getResources().getString(R.string.restAndWork));
        } else if (reportData.getSnoreTime() < 10800) {
            snoreTimeIndicator.update(SnoreUtils.formatElapsed(reportData.getSnoreTime() * 1000), 2, getResources().getString(R.string.mutterMore));
        } else if (reportData.getSnoreTime() < 14400) {
            snoreTimeIndicator.update(SnoreUtils.formatElapsed(reportData.getSnoreTime() * 1000), 3, getResources().getString(R.string.hitFrequently));
        } else if (reportData.getSnoreTime() < 18000) {
            snoreTimeIndicator.update(SnoreUtils.formatElapsed(reportData.getSnoreTime() * 1000), 4, getResources().getString(R.string.loudAndLong));
        } else {
            snoreTimeIndicator.update(SnoreUtils.formatElapsed(reportData.getSnoreTime() * 1000), 5, getResources().getString(R.string.worrisomeSnoring));
        }
    }

    /**
     * Grades snoreCount in steps of 250 starting at 500; for example, 820 is at least 750 but
     * under 1000 and gets level 3, while 1250 or more gets level 5.
     */
    public final void showCountTip() {
        if (reportData.getSnoreCount() < 500) {
            snoreCountIndicator.update(reportData.getSnoreCount() + getResources().getString(R.string.stringSnoringTimes), 1, getResources().getString(R.string.healthyAndVibrant));
        } else if (reportData.getSnoreCount() < 750) {
            snoreCountIndicator.update(reportData.getSnoreCount() + getResources().getString(R.string.stringSnoringTimes), 2, getResources().getString(R.string.isoSnoring));
        } else if (reportData.getSnoreCount() < 1000) {
            snoreCountIndicator.update(reportData.getSnoreCount() + getResources().getString(R.string.stringSnoringTimes), 3, getResources().getString(R.string.seemsStrangeSnoring));
        } else if (reportData.getSnoreCount() < 1250) {
            snoreCountIndicator.update(reportData.getSnoreCount() + getResources().getString(R.string.stringSnoringTimes), 4, getResources().getString(R.string.severeSnoring));
        } else {
            snoreCountIndicator.update(reportData.getSnoreCount() + getResources().getString(R.string.stringSnoringTimes), 5, getResources().getString(R.string.intimidateSnoring));
        }
    }

    /**
     * Grades snoreDecibel in steps of 3 starting at 50; for example, 54 is at least 53 but under
     * 56 and gets level 3, while 59 or more gets level 5.
     */
    public final void showDecibelTip() {
        if (reportData.getSnoreDecibel() < 50) {
            snoreDecibelIndicator.update(reportData.getSnoreDecibel() + getResources().getString(R.string.stringDecibels), 1, getResources().getString(R.string.hereAndThere));
        } else if (reportData.getSnoreDecibel() < 53) {
            snoreDecibelIndicator.update(reportData.getSnoreDecibel() + getResources().getString(R.string.stringDecibels), 2, getResources().getString(R.string.likeBlastBirthRoom));
        } else if (reportData.getSnoreDecibel() < 56) {
            snoreDecibelIndicator.update(reportData.getSnoreDecibel() + getResources().getString(R.string.stringDecibels), 3, getResources().getString(R.string.likeWaterDrop));
        } else if (reportData.getSnoreDecibel() < 59) {
            snoreDecibelIndicator.update(reportData.getSnoreDecibel() + getResources().getString(R.string.stringDecibels), 4, getResources().getString(R.string.likeSteamWhistle));
        } else {
            snoreDecibelIndicator.update(reportData.getSnoreDecibel() + getResources().getString(R.string.stringDecibels), 5, getResources().getString(R.string.likeCanonRoar));
        }
    }

    /**
     * Returns true unless the whole view is on screen. getGlobalVisibleRect returns false when no
     * part is visible, and a visible rect narrower or shorter than the measured size means
     * clipping. For example, a chart 300 pixels tall with only 120 pixels showing counts as
     * hidden.
     */
    public boolean isPartlyHidden(View view) {
        Rect bound = new Rect();
        //判断是否完整显示
        boolean b = view.getGlobalVisibleRect(bound);
        if (!b || bound.width() < view.getMeasuredWidth() || bound.height() < view.getMeasuredHeight()) {
            return true;
        }else {
            return false;
        }


    }
}
