/*
 * Snore-detail screen that finds its waveform, line chart, progress view, indicator image and
 * volume seek bar in onCreate. A handler created with the activity on the main thread drives the
 * seek bar and indicator: messages 10 and 11 set the bar's range and position, 12 ends recording
 * and greys the indicator, and 13 shows a short toast. onStop and onDestroy both clear
 * isRecording, and onStop also greys the indicator.
 */
package com.calrorio.snoringcare.index.beltReport;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;
import com.calrorio.snoringcare.widget.BeltProgressView;
import com.calrorio.snoringcare.widget.PcmFileWaveSurfaceView;
import com.calrorio.snoringcare.widget.SnoreIndicatorDisplayView;
import com.calrorio.snoringcare.widget.SnoreLineChartView;

/**
 * 打鼾时的详情
 */
public class BeltCardSnoreActivity extends SnoreBaseActivity {

    /**
     * These views are kept in fields rather than locals because snoreSeekBar and indicatorImage
     * are used by the handler and onStop after onCreate returns.
     */
    public PcmFileWaveSurfaceView waveView;
    public SnoreLineChartView lineChart;
    public SeekBar snoreSeekBar;
    public BeltProgressView progressView;
    public ImageView indicatorImage;

    public boolean isRecording = false;
    public int snoreCount = 0;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("鼾声信息");
        baseSetContentView(R.layout.activity_snore_card_snore);

        TextView snoreVolumeAllAvg = (TextView) findViewById(R.id.tv_snore_volume_all_avg);
        TextView leftClick = (TextView) findViewById(R.id.tv_left_click);
        TextView rightClick = (TextView) findViewById(R.id.tv_right_click);
        leftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rightClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView animationAdvice = (TextView) findViewById(R.id.tv_animation_advice);

        waveView = (PcmFileWaveSurfaceView) findViewById(R.id.wave_form);

        lineChart = (SnoreLineChartView) findViewById(R.id.cv_snore_view);

        progressView = (BeltProgressView)findViewById(R.id.bpv_snore_progress);

        SnoreIndicatorDisplayView snoreDb = (SnoreIndicatorDisplayView) findViewById(R.id.sidv_snore_db);
        SnoreIndicatorDisplayView snoreTime = (SnoreIndicatorDisplayView) findViewById(R.id.sidv_snore_time);
        SnoreIndicatorDisplayView indicatorView = (SnoreIndicatorDisplayView) findViewById(R.id.snore_decibel_dv);
        TextView snoreTimes = (TextView) findViewById(R.id.tv_snore_count);
        TextView dbUnit = (TextView) findViewById(R.id.tv_db_unit);

        indicatorImage = (ImageView) findViewById(R.id.tv_img_indicator);
        snoreSeekBar = (SeekBar) findViewById(R.id.sb_snoring_volume);

        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_scroll_view);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // arg1 is read for every message, but only codes 10 and 11 use it. Send 10 first,
            // because SeekBar clamps a progress above its current max: for example, progress 80
            // against a max of 50 shows 50.
            int progress = msg.arg1;
            switch (msg.what) {
                case 10:
                    snoreSeekBar.setMax(progress);
                    break;
                case 11:
                    try {
                        // Any exception from setting the progress is printed and dropped, so one
                        // bad value does not stop the handler.
                        snoreSeekBar.setProgress(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 12: {
                    isRecording = false;
                    indicatorImage.setBackground(getResources().getDrawable(R.drawable.icon_indicator_gray));
                }
                break;
                case 13: {
                    Toast.makeText(BeltCardSnoreActivity.this, getResources().getString(R.string.snore_64), Toast.LENGTH_SHORT).show();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRecording = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen ends recording and shows the grey stopped icon. indicatorImage is set
        // in onCreate, which always runs before onStop.
        isRecording = false;
        indicatorImage.setBackground(getResources().getDrawable(R.drawable.icon_indicator_gray));
    }
}
