/*
 * Shows one sleep report and plays back its recorded snore audio. onCreateView fills the text
 * fields, three graded indicators, the snore chart, the belt progress, the wave view and the
 * sleeping-position surface from sleepRecord, and it wires the tabs, the seek bar and the play
 * button. Playback runs on worker threads through playAudio, which builds a single AudioPlayer on
 * first use and hands it uiHandler. The player reports the length, the position, the end and
 * errors back through that handler. Seeking stops the player through its stopRequested flag, and
 * ProgressSeekTask resumes it after the seek bar has been idle for a second. sleepRecord has to be
 * assigned before the view is created, and onStop and onDestroy stop playback.
 */
package app.report3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.BeltProgressView;
import com.calrorio.snoringcare.widget.BeltSleepingPositionSurfaceView;
import com.calrorio.snoringcare.widget.CircleImageView;
import com.calrorio.snoringcare.widget.PcmFileWaveSurfaceView;
import com.calrorio.snoringcare.widget.AudioPlayer;
import com.calrorio.snoringcare.widget.SnoreIndicatorDisplayView;
import com.calrorio.snoringcare.widget.SnoreLineChartView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.net2.GeneralUtilsKt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.dialog.ConfirmDialogFragment;

import app.sleep.SleepReport;
import app.download.SnoreUtils;
import listener.StringIntListener;

public class SleepDetailFragment extends Fragment {
    public CircleImageView mAvatarImg;

    /**
     * Read by every fill step, tab click and scroll handler and by playAudio; when it is null at
     * onCreateView, no view is filled, and the tab clicks, the scroll handler and playAudio all
     * return without doing anything.
     */
    public SleepReport sleepRecord;

    public TextView mDateText;
    public TextView mSleepTimeText;
    public TextView mActionTimesText;

    public TextView snoreDurationText;
    public TextView snoreDurationSummaryText;

    public SnoreIndicatorDisplayView snoreTimeIndicator;
    public SnoreIndicatorDisplayView snoreCountIndicator;
    public SnoreIndicatorDisplayView snoreDecibelIndicator;

    public SnoreLineChartView snoreChart;
    /**
     * Set to true once the chart has been fully visible. The scroll listener rebuilds and animates
     * the chart only while this is false, so the replay happens at most once per view creation.
     */
    public boolean chartOffscreen;
    public BeltProgressView beltProgress;
    /**
     * Same rule as chartOffscreen, for the belt progress animation.
     */
    public boolean progressOffscreen;

    public TextView sleepDurationText;

    public PcmFileWaveSurfaceView wavePlayer;
    public BeltSleepingPositionSurfaceView positionSurface;

    public TextView waveTab;
    public TextView snoreTab;


    public ImageView playButton;


    public SeekBar progressSeekBar;

    /**
     * Set when a seek-bar touch starts and again in onStop. A delayed resume posted on release
     * runs only if a full second has passed since this time, so a new touch or leaving the screen
     * cancels it.
     */
    public long lastTouchTime;

    /**
     * Created by playAudio on a worker thread and reused for every later play and seek. Stopping
     * only raises its stopRequested flag; this field is never cleared.
     */
    public AudioPlayer audioPlayer = null;
    public Context appContext;
    /**
     * Drives the play/stop icon. It is set to true as soon as a play thread is started, before any
     * audio is written, and cleared by message 12, the stop click, onStop and onDestroy.
     */
    public boolean playing = false;

    //总播放进度
    public int playProgress = 0;


    public Handler uiHandler;


    //Fragment 生命周期 onAttach()->onCreate()->onCreateView()->onActivityCreated()->onStart()->onResume()-》
    // onSaveInstanceState()->onPause() -》onStop()->onDestroyView()->onDestroy()->onDetach()
    public SleepDetailFragment() {
        // playAudio hands this handler to AudioPlayer. It is built in the constructor, so it is
        // bound to the Looper of the thread that creates the fragment. what 10 sets the seek bar
        // maximum, 11 moves the seek bar, 12 marks playback finished and 13 shows a play error.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Both values come from arg1. Message 10 uses it as the seek bar maximum and
                // message 11 as the position, in the same seek-bar units that playProgress holds.
                int total = msg.arg1;
                int progress = msg.arg1;

                switch (msg.what) {
                    case 10:// 注册当前文件总长度
                        progressSeekBar.setMax(total);
                        break;
                    case 11://更新进度
                        // Any exception while setting progress is printed and swallowed, so one
                        // failed update does not escape the handler.
                        try {
                            progressSeekBar.setProgress(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 12: // 整个文件播放完成
                        playing = false;
                        // Only the flag and icon are reset. playProgress keeps the last reported
                        // position, so the next play resumes from where the seek bar stands.
                        playButton.setBackground(getResources().getDrawable(R.drawable.sx_play_big_icon_2x));
                        break;
                    case 13: //出错
                        Toast.makeText(appContext, getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
                        break;

                }
                // Returning false also lets the Handler's own handleMessage run, which does
                // nothing here because it is not overridden.
                return false;
            }
        });

    }


    /**
     * Grades the snore count into level 1 to 5 with a caption. Below 500 gives level 1, 500–749
     * level 2, 750–999 level 3, 1000–1249 level 4, and 1250 or more level 5. For example, 800
     * shows "800" plus the times unit at level 3 with the sleep_better caption.
     */
    public final void bindSnoreCount() {
        if (sleepRecord.getSnoreCount() < 500) {
            snoreCountIndicator.update(sleepRecord.getSnoreCount() + getResources().getString(R.string.times), 1, getResources().getString(R.string.sleep_start));
        } else if (sleepRecord.getSnoreCount() >= 500 && sleepRecord.getSnoreCount() < 750) {
            snoreCountIndicator.update(sleepRecord.getSnoreCount() + getResources().getString(R.string.times), 2, getResources().getString(R.string.sleep_well));
        } else if (sleepRecord.getSnoreCount() >= 750 && sleepRecord.getSnoreCount() < 1000) {
            snoreCountIndicator.update(sleepRecord.getSnoreCount() + getResources().getString(R.string.times), 3, getResources().getString(R.string.sleep_better));
        } else if (sleepRecord.getSnoreCount() >= 1000 && sleepRecord.getSnoreCount() < 1250) {
            snoreCountIndicator.update(sleepRecord.getSnoreCount() + getResources().getString(R.string.times), 4, getResources().getString(R.string.sleep_danger));
        } else {
            snoreCountIndicator.update(sleepRecord.getSnoreCount() + getResources().getString(R.string.times), 5, getResources().getString(R.string.sleep_more_danger));
        }
    }

    /**
     * Grades decibels in the same way. Below 50 gives level 1, [50,53) level 2, [53,56) level 3,
     * [56,59) level 4, and 59 or more level 5; a value of 57 shows level 4 with the noise_vacuum
     * caption.
     */
    public final void bindSnoreDecibel() {
        if (sleepRecord.getSnoreDecibel() < 50) {
            snoreDecibelIndicator.update(sleepRecord.getSnoreDecibel() + getResources().getString(R.string.db), 1, getResources().getString(R.string.noise_as));
        } else if (sleepRecord.getSnoreDecibel() >= 50 && sleepRecord.getSnoreDecibel() < 53) {
            snoreDecibelIndicator.update(sleepRecord.getSnoreDecibel() + getResources().getString(R.string.db), 2, getResources().getString(R.string.noise_refrigerator));
        } else if (sleepRecord.getSnoreDecibel() >= 53 && sleepRecord.getSnoreDecibel() < 56) {
            snoreDecibelIndicator.update(sleepRecord.getSnoreDecibel() + getResources().getString(R.string.db), 3, getResources().getString(R.string.noise_alarm));
        } else if (sleepRecord.getSnoreDecibel() >= 56 && sleepRecord.getSnoreDecibel() < 59) {
            snoreDecibelIndicator.update(sleepRecord.getSnoreDecibel() + getResources().getString(R.string.db), 4, getResources().getString(R.string.noise_vacuum));
        } else {
            snoreDecibelIndicator.update(sleepRecord.getSnoreDecibel() + getResources().getString(R.string.db), 5, getResources().getString(R.string.noise_vehicle));
        }
    }

    /**
     * Snore time is in seconds and is graded by whole hours: under 2 h gives level 1, then one
     * level per hour up to level 5 at 5 h or more. For example, 12600 s (3.5 h) gives level 3, and
     * the label is formatElapsed(12600000), since the seconds are turned into milliseconds first.
     */
    public final void bindSnoreTime() {
        if (sleepRecord.getSnoreTime() < 2 * 3600) {
            snoreTimeIndicator.update(SnoreUtils.formatElapsed(sleepRecord.getSnoreTime() * 1000), 1, getResources().getString(R.string.snore_time_start));
        } else if (sleepRecord.getSnoreTime() >= 2 * 3600 && sleepRecord.getSnoreTime() < 3 * 3600) {
            snoreTimeIndicator.update(SnoreUtils.formatElapsed(sleepRecord.getSnoreTime() * 1000), 2, getResources().getString(R.string.snore_time_well));
        } else if (sleepRecord.getSnoreTime() >= 3 * 3600 && sleepRecord.getSnoreTime() < 4 * 3600) {
            snoreTimeIndicator.update(SnoreUtils.formatElapsed(sleepRecord.getSnoreTime() * 1000), 3, getResources().getString(R.string.snore_time_better));
        } else if (sleepRecord.getSnoreTime() >= 4 * 3600 && sleepRecord.getSnoreTime() < 5 * 3600) {
            snoreTimeIndicator.update(SnoreUtils.formatElapsed(sleepRecord.getSnoreTime() * 1000), 4, getResources().getString(R.string.snore_time_danger));
        } else {
            snoreTimeIndicator.update(SnoreUtils.formatElapsed(sleepRecord.getSnoreTime() * 1000), 5, getResources().getString(R.string.snore_time_more_danger));
        }
    }

    /**
     * Returns true when no part of the view is on screen (getGlobalVisibleRect returns false), or
     * when the visible rectangle is narrower or shorter than the measured size. A view measured
     * 300 px high with only 120 px showing counts as hidden.
     */
    public boolean isPartlyHidden(View view) {

        Rect bounds = new Rect();

        boolean globalVisible = view.getGlobalVisibleRect(bounds);

        if (!globalVisible) {
            return true;
        } else {
            return bounds.width() < view.getMeasuredWidth()
                    || bounds.height() < view.getMeasuredHeight();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is used later for the error Toast, the Glide avatar load, the user info
        // request and the AudioPlayer built in playAudio.
        appContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sleep_detail_view, container, false);

        waveTab = (TextView) v.findViewById(R.id.wave_tab);
        snoreTab = (TextView) v.findViewById(R.id.snore_tab);
        // Switches the wave view to wave mode and rebuilds its series from the belt wave
        // collection on every click.
        waveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sleepRecord == null)
                    return;
                wavePlayer.setDescMode(false);
                snoreTab.setBackground(getResources().getDrawable(R.drawable.snore_tab));
                waveTab.setBackground(getResources().getDrawable(R.drawable.wave_selected));
                snoreTab.setTextColor(Color.parseColor("#33fefe"));
                waveTab.setTextColor(Color.parseColor("#201e46"));
                ArrayList<Float> arrayListDrawWave;
                arrayListDrawWave = SnoreUtils.parseSmoothedSeries(sleepRecord.getStartTime(), sleepRecord.getStopTime(), sleepRecord.getBeltWavCollection());
                wavePlayer.loadPcmData(sleepRecord.getStartTime(), sleepRecord.getStopTime(), arrayListDrawWave);
            }
        });
        // Switches to desc mode and moves the wave view to the current playProgress. The position
        // is scaled by 1024, the same scaling the seek-bar listener uses.
        snoreTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sleepRecord == null)
                    return;
                wavePlayer.setDescMode(true);
                snoreTab.setBackground(getResources().getDrawable(R.drawable.snore_tab_selected));
                waveTab.setBackground(getResources().getDrawable(R.drawable.wave_normal));
                snoreTab.setTextColor(Color.parseColor("#201e46"));
                waveTab.setTextColor(Color.parseColor("#33fefe"));
                wavePlayer.setFileProgress(playProgress * 1024);
            }
        });

        mAvatarImg = (CircleImageView) v.findViewById(R.id.avatar_img);
        mDateText = (TextView) v.findViewById(R.id.date_text);
        mSleepTimeText = (TextView) v.findViewById(R.id.sleep_time_text);
        mActionTimesText = (TextView) v.findViewById(R.id.action_times_text);

        snoreDurationText = (TextView) v.findViewById(R.id.snore_time_text);
        snoreDurationSummaryText = (TextView) v.findViewById(R.id.snore_time_summary);

        snoreTimeIndicator = (SnoreIndicatorDisplayView) v.findViewById(R.id.snore_time_indicator);
        snoreCountIndicator = (SnoreIndicatorDisplayView) v.findViewById(R.id.snore_count_indicator);
        snoreDecibelIndicator = (SnoreIndicatorDisplayView) v.findViewById(R.id.snore_db_indicator);

        snoreChart = (SnoreLineChartView) v.findViewById(R.id.snore_line_chart_view);
        beltProgress = (BeltProgressView) v.findViewById(R.id.belt_progress_view);

        //-------SleepDurationView
        sleepDurationText = (TextView) v.findViewById(R.id.sleep_time_indicator);

        //--------PcmFileWaveSurfaceView
        wavePlayer = (PcmFileWaveSurfaceView) v.findViewById(R.id.play_wave_view);

        positionSurface = (BeltSleepingPositionSurfaceView) v.findViewById(R.id.view_sleeping_position);

        // - Fill一些数据
        if (sleepRecord != null) {
            try {
                // Without a local audio path the wave view gets no file, but the drawn series
                // below is still loaded.
                if (sleepRecord.getSnoreAudioLocalPath() != null) {
                    File file = new File(sleepRecord.getSnoreAudioLocalPath());
                    wavePlayer.setPcmFile(file);
                }

                // The title date comes from the stop time, in a year-month-day pattern that uses
                // Chinese unit characters.
                mDateText.setText(DateFormat.format("yyyy年MM月dd日", sleepRecord.getStopTime()).toString());
                mSleepTimeText.setText(getResources().getString(R.string.sleep_time) + "  " + SnoreUtils.formatElapsed(sleepRecord.getSleepTime()));
                mActionTimesText.setText(sleepRecord.getActionTimesAll() + getResources().getString(R.string.action_times_unit));

                // getSnoreTimeDecrease is in seconds and getSleepTime is already in milliseconds,
                // as the two formatElapsed calls show.
                snoreDurationText.setText(SnoreUtils.formatElapsed(sleepRecord.getSnoreTimeDecrease() * 1000L));
                snoreDurationSummaryText.setText(SnoreUtils.formatElapsed(sleepRecord.getSnoreTimeDecrease() * 1000L));

                sleepDurationText.setText(SnoreUtils.formatElapsed(sleepRecord.getSleepTime()));

                // The chart is built and animated here. The scroll listener builds and animates it
                // again the first time it becomes fully visible.
                ArrayList<Float> arrayListChart = SnoreUtils.buildSmoothedCurve(sleepRecord.getStartTime(), sleepRecord.getStopTime(), sleepRecord.getSnoreCount(), sleepRecord.getBeltWavCollection());
                snoreChart.setData(arrayListChart, sleepRecord.getStartTime(), sleepRecord.getStopTime());
                snoreChart.startAnimation();

                // Gives the fraction of sleep spent snoring: snore seconds ×1000 over sleep
                // milliseconds, with +1 keeping the divisor non-zero. For example, 1800 s over
                // 7,200,000 ms gives 1,800,000 / 7,200,001 ≈ 0.25.
                beltProgress.animateProgress((float) (sleepRecord.getSnoreTimeDecrease() * 1000) / (sleepRecord.getSleepTime()
                        + 1L)
                );

                bindSnoreTime();

                bindSnoreCount();

                bindSnoreDecibel();
                // The same smoothed series feeds the wave view here and the position surface's
                // snore layer below.
                ArrayList<Float> arrayListDrawWave;
                arrayListDrawWave = SnoreUtils.parseSmoothedSeries(sleepRecord.getStartTime(), sleepRecord.getStopTime(), sleepRecord.getBeltWavCollection());
                wavePlayer.loadPcmData(sleepRecord.getStartTime(), sleepRecord.getStopTime(), arrayListDrawWave);

                ArrayList<Float> arrayListDrawInBed;
                // In-bed segments from the belt status are drawn as tags. Combined with the
                // sleeping-position string, they also give one position value per segment.
                arrayListDrawInBed = SnoreUtils.parseFloatSegments(sleepRecord.getStartTime(), sleepRecord.getStopTime(), sleepRecord.getBeltStatusCollection());
                ArrayList<Float> arrayListSleepingPosition = SnoreUtils.computeSegmentValues(sleepRecord.getStartTime(), sleepRecord.getStopTime(), sleepRecord.getStringSleepingPosition(), arrayListDrawInBed);

                positionSurface.setStartTime(sleepRecord.getStartTime());
                positionSurface.setStopTime(sleepRecord.getStopTime());
                positionSurface.setArrayListSleepingPosition(arrayListSleepingPosition);
                positionSurface.setArrayListDrawTag(arrayListDrawInBed);
                positionSurface.setArrayListDrawSnore(arrayListDrawWave);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final TextView progressText = (TextView) v.findViewById(R.id.current_time_text_view);
        progressSeekBar = (SeekBar) v.findViewById(R.id.playback_seek_bar);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // One seek unit shows as 128 ms on the label (1024/8) and as 1024 in the wave
                // view's file position. Progress 100 shows formatElapsed(12800) and sets the file
                // progress to 102400.
                progressText.setText(SnoreUtils.formatElapsed(seekBar.getProgress() * 1024 / 8));
                // This runs both for user drags and for setProgress from message 11, so
                // playProgress always holds the latest position, and playAudio starts from it.
                playProgress = seekBar.getProgress();
                // The wave view follows only every fourth step: progress 100 and 104 move it,
                // while 101 to 103 do not.
                if (seekBar.getProgress() % 4 == 0) {
                    wavePlayer.setFileProgress(seekBar.getProgress() * 1024);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The time stamp lets a pending resume from an earlier release see that a new
                // touch began. The running player is asked to stop while the user drags.
                lastTouchTime = System.currentTimeMillis();
                if (audioPlayer != null)
                    audioPlayer.stopRequested = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final int progress = seekBar.getProgress();

                // An existing player is resumed only after a one-second delay; the first play
                // instead goes through the branch below.
                if (audioPlayer != null) {
                    // Resume from the new position once the user has stopped seeking for a second
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            long currentTime = System.currentTimeMillis();
                            if ((currentTime - lastTouchTime) >= 1000) {
                                // play runs on a new thread and uses the position captured at
                                // release, not whatever playProgress holds when the thread runs.
                                new Thread(new ProgressSeekTask(SleepDetailFragment.this, progress)).start();
                                playing = true;
                                playButton.setBackground(getResources().getDrawable(R.drawable.stop_icon_2x));
                            }
                        }

                    }, 1000);

                }
                // Covers the first play after a seek, when no player exists yet. The worker builds
                // the player and plays from playProgress, which onProgressChanged has already set
                // to the released position.
                if (!playing && audioPlayer == null) {
                    try {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    playAudio(SleepDetailFragment.this, appContext);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The flag and icon change at once on the UI thread, without waiting for the
                    // worker to start audio.
                    playing = true;
                    playButton.setBackground(getResources().getDrawable(R.drawable.stop_icon_2x));
                }
            }
        });

        playButton = (ImageView) v.findViewById(R.id.playback_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The worker calls playAudio, which reuses any existing player and resumes at
                // playProgress, so a stop followed by a play continues from the seek bar position.
                if (playing == false) {
                    try {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    playAudio(SleepDetailFragment.this, appContext);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playing = true;
                    playButton.setBackground(getResources().getDrawable(R.drawable.stop_icon_2x));
                    // In desc mode the tabs are restyled to the snore-selected look, the same
                    // styling the snore tab click applies.
                    if(wavePlayer.descMode)
                    {
                        snoreTab.setBackground(getResources().getDrawable(R.drawable.snore_tab_selected));
                        waveTab.setBackground(getResources().getDrawable(R.drawable.wave_normal));
                        snoreTab.setTextColor(Color.parseColor("#201e46"));
                        waveTab.setTextColor(Color.parseColor("#33fefe"));
                    }


                } else {
                    // Stopping only raises the player's stopRequested flag; the player object is
                    // kept for the next play.
                    if (audioPlayer != null)
                        audioPlayer.stopRequested = true;
                    playing = false;
                    playButton.setBackground(getResources().getDrawable(R.drawable.sx_play_big_icon_2x));
                }
            }
        });



        // A view already fully visible at creation starts with its flag true, so scrolling never
        // replays its animation. Otherwise the first scroll that reveals it fully triggers the
        // replay.
        chartOffscreen = !isPartlyHidden(snoreChart);
        progressOffscreen = !isPartlyHidden(beltProgress);
        ScrollView scrollView = (ScrollView) v.findViewById(R.id.sleep_detail_scroll_view);
        // setOnScrollChangeListener exists only from API 23, so on older versions the chart and
        // belt progress animate only once, from the fill above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    if (sleepRecord == null)
                        return;
                    // The flag is set before rebuilding, so later scroll events skip this block
                    // even while the chart stays fully visible.
                    if (!chartOffscreen && !isPartlyHidden(snoreChart)) {
                        chartOffscreen = true;
                        ArrayList<Float> arrayListChart = SnoreUtils.buildSmoothedCurve(sleepRecord.getStartTime(), sleepRecord.getStopTime(), sleepRecord.getSnoreCount(), sleepRecord.getBeltWavCollection());
                        snoreChart.setData(arrayListChart, sleepRecord.getStartTime(), sleepRecord.getStopTime());
                        snoreChart.startAnimation();
                    }

                    if (!progressOffscreen && !isPartlyHidden(beltProgress)) {
                        progressOffscreen = true;
                        beltProgress.animateProgress(
                                (float) (sleepRecord.getSnoreTimeDecrease() * 1000) / (sleepRecord.getSleepTime()
                                        + 1L)
                        );
                    }
                }
            });
        }

        // The avatar comes from the "avatar" field of the JSON passed to onValueRemoved;
        // onValueUpdated ignores its result.
        GeneralUtilsKt.getUserInfo(appContext,new StringIntListener() {
            @Override
            public void onValueUpdated(String message, int code) {

            }

            @Override
            public void onValueRemoved(String message, int code) {
                try {
                    String result = new org.json.JSONObject(message).getString("avatar");
                    // org.json's getString turns a JSON null into the text "null", so both that
                    // text and an empty string leave the avatar view unchanged.
                    if (!"null".equals(result) && !"".equals(result)) {

                        ((RequestBuilder) Glide.with(appContext).load(result).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mAvatarImg);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final TextView hintText = (TextView) v.findViewById(R.id.scroll_right_text);
        hintText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the width check runs
                        // once, after layout has given the hint its measured width.
                        hintText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        paint.setTextSize(hintText.getTextSize());
                        // Only offer the full text in a dialog when it does not fit
                        if (paint.measureText(getResources().getString(R.string.scroll_right_message)) > hintText.getMeasuredWidth()) {
                            hintText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ConfirmDialogFragment
                                            .newInstance(getResources().getString(R.string.title_tips),
                                                    getResources().getString(R.string.tips_man),
                                                    getResources().getString(R.string.btn_confirm))
                                            .show(getChildFragmentManager());
                                }
                            });
                        }
                    }
                });

        return v;

    }


    /**
     * Called on worker threads from the play button and from a seek-bar release, and does nothing
     * without a report. On the first call it builds the player for 8000 Hz mono 16-bit PCM in
     * stream mode. The player gets the minimum buffer size AudioTrack reports, the report's audio
     * path, the context and uiHandler. Later calls reuse that player. An IOException reaches the
     * callers, which print it.
     */
    public static void playAudio(final SleepDetailFragment fragment, final Context context) throws IOException {
        SleepReport report = fragment.sleepRecord;
        if (report != null) {
            String audioPath = report.getSnoreAudioLocalPath();
            Log.d("zb", "playAudio start");
            if (fragment.audioPlayer == null) {
                int SAMPLE_RATE = 8000; //采样率
                int BUFFER_SIZE = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                fragment.audioPlayer = new AudioPlayer(AudioManager.STREAM_MUSIC,
                        SAMPLE_RATE,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        BUFFER_SIZE,
                        AudioTrack.MODE_STREAM, audioPath, context, fragment.uiHandler);
            }
            // Plays from playProgress, the seek bar position last reported by onProgressChanged.
            fragment.audioPlayer.play(fragment.playProgress);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Only a stop is requested; the player is not released or cleared here.
        if (audioPlayer != null) {
            audioPlayer.stopRequested = true;
        }
        playing = false;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Leaving the screen stops playback, drops a seek still pending from a release, and resets
        // the button, so returning shows the play icon with the last position kept.
        super.onStop();
        lastTouchTime = System.currentTimeMillis();
        if (audioPlayer != null)
            audioPlayer.stopRequested = true;
        playing = false;
        playButton.setBackground(getResources().getDrawable(R.drawable.sx_play_big_icon_2x));
    }
}
