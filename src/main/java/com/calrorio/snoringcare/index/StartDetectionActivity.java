/*
 * Drives the screen shown while a snore detection session runs. It starts DetectionService,
 * updates an elapsed-time label and a blinking status image once per second, and first prompts
 * about low battery and phone placement. A background TickThread posts message codes to uiHandler
 * each second; the handler swaps the two indicator images and redraws the elapsed time from
 * startTime. Some prompt answers are saved as false flags through PrefsHelper under the keys this
 * screen checks. Pressing back asks for confirmation, then stops the service and returns to
 * SnorePreDetectionActivity.
 */
package com.calrorio.snoringcare.index;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseLoginFragmentActivity;
import com.calrorio.snoringcare.service.snore.DetectionService;

import callback.DetectionCallback;
import app.dialog.ActionClickListener;
import app.dialog.ConfirmListener;
import app.dialog.MessageDialogFragment;
import app.dialog.PlaceholderDialogFragment;
import app.report.SleepRecord;
import app.download.PrefsHelper;
import app.download.SnoreUtils;

public class StartDetectionActivity extends SnoreBaseLoginFragmentActivity implements DetectionCallback {
    public TextView timeText;
    public ImageView indicatorImage;
    public ImageView alternateImage;

    /**
     * tickCount is changed only by TickThread, and its parity picks which indicator is shown;
     * running is the loop's stop flag, cleared in onDestroy.
     */
    public int tickCount = 0;
    public boolean running = true;
    /**
     * Baseline in epoch milliseconds for the elapsed label: each tick shows
     * System.currentTimeMillis() minus this value.
     */
    public long startTime;

    public SleepRecord snoreReport = new SleepRecord();

    public boolean pendingDialog = false;
    public static final int initialStatus = 0;

    public Intent serviceIntent;
    public PlaceholderDialogFragment detectionConfig;

    /**
     * Set when the user confirms leaving, just before the service is stopped.
     */
    public boolean stopRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_start_detection);

        relativeLayoutTopNav.setVisibility(View.GONE);

        indicatorImage = (ImageView)findViewById(R.id.status_indicator);
        alternateImage = (ImageView)findViewById(R.id.alternate_indicator);

        // 计时器。
        timeText = (TextView)findViewById(R.id.report_elapsed_time);
        // The thread's first message arrives only after one second, so the label starts out at
        // formatElapsed(0).
        TickThread tickThread = new TickThread();
        tickThread.start();
        timeText.setText(SnoreUtils.formatElapsed(0L));

        detectionConfig = new PlaceholderDialogFragment();
        detectionConfig.cancelable = false;
        boolean lowPowerDialogShown = false;
        // Both prompt flags default to true, so on first run both prompts are eligible.
        boolean needTipsDialog = getSharedPreferences("snore_shared_xml",MODE_PRIVATE).getBoolean("SC_NEED_TIPS_DIALOG", true);
        boolean needLowpowerDialog = getSharedPreferences("snore_shared_xml", MODE_PRIVATE).getBoolean("SC_NEED_LOWPOWER_DIALOG", true);

        // BATTERY_PROPERTY_CAPACITY needs API 21, so older devices skip the low-battery prompt
        // entirely and go straight to the tips check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                if (needLowpowerDialog) {
                    // Example: at level 35 with the prompt enabled, the low-battery dialog shows
                    // and the tips dialog waits for its answer; at 40 or above, or with the flag
                    // off, the tips dialog below shows directly if enabled.
                    if (level < 40) {

                        MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(getResources().getString(R.string.start_detection_hint),
                                getResources().getString(R.string.low_battery_tip),
                                getResources().getString(R.string.battery_not_charged),
                                getResources().getString(R.string.batter_low_can_still_detect));
                        messageDialogFragment.listener = new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming keeps the low-battery prompt for future runs and
                                // shows the tips dialog only if its flag is still set.
                                if (needTipsDialog) {
                                    MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(getResources().getString(R.string.picked_tips_nav),
                                            getResources().getString(R.string.hold_phone),
                                            getResources().getString(R.string.confirm),
                                            getResources().getString(R.string._no_more_reminder_today));
                                    messageDialogFragment.listener = new ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // do nothing
                                        }

                                        @Override
                                        public void onCancel() {
                                            // Only the dismiss choice of the tips dialog clears
                                            // SC_NEED_TIPS_DIALOG; confirming leaves it on.
                                            PrefsHelper.putBoolean(StartDetectionActivity.this, "SC_NEED_TIPS_DIALOG", false);
                                        }
                                    };
                                    messageDialogFragment.show(getSupportFragmentManager());

                                }
                            }

                            @Override
                            public void onCancel() {
                                // Dismissing turns the low-battery prompt off for future runs,
                                // then shows the tips dialog; unlike the confirm path, this one
                                // does not check needTipsDialog.
                                PrefsHelper.putBoolean(StartDetectionActivity.this, "SC_NEED_LOWPOWER_DIALOG", false);
                                MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(getResources().getString(R.string.picked_tips_nav),
                                        getResources().getString(R.string.hold_phone),
                                        getResources().getString(R.string.confirm),
                                        getResources().getString(R.string._no_more_reminder_today));
                                messageDialogFragment.listener = new ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // do nothing
                                    }

                                    @Override
                                    public void onCancel() {
                                        PrefsHelper.putBoolean(StartDetectionActivity.this, "SC_NEED_TIPS_DIALOG", false);
                                    }
                                };
                                messageDialogFragment.show(getSupportFragmentManager());
                            }
                        };
                        messageDialogFragment.show(getSupportFragmentManager());
                        // Set so the tips dialog below is not shown a second time alongside the
                        // one chained from this dialog.
                        lowPowerDialogShown = true;
                    }

                }
            }

        }
        // The tips dialog appears here only when no low-battery dialog was shown; otherwise it is
        // chained from that dialog's buttons.
        if (needTipsDialog && !lowPowerDialogShown) {
            MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(getResources().getString(R.string.picked_tips_nav),
                    getResources().getString(R.string.hold_phone),
                    getResources().getString(R.string.confirm),
                    getResources().getString(R.string._no_more_reminder_today));
            messageDialogFragment.listener = new ConfirmListener() {
                @Override
                public void onConfirm() {
                    // do nothing
                }

                @Override
                public void onCancel() {
                    PrefsHelper.putBoolean(StartDetectionActivity.this, "SC_NEED_TIPS_DIALOG", false);
                }
            };
            messageDialogFragment.show(getSupportFragmentManager());
        }

        serviceIntent = new Intent(StartDetectionActivity.this, DetectionService.class);
        int SDK_INT = android.os.Build.VERSION.SDK_INT;

        // From Android O onward startForegroundService is used, and the platform then expects the
        // service to call startForeground shortly after it starts.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);

        } else {
            startService(serviceIntent);
        }
        // A static reference lets DetectionService reach this activity, which implements
        // DetectionCallback.
        DetectionService.detectionActivity = this;
        Button actionStopBtn = (Button)findViewById(R.id.action_stop_btn);
        actionStopBtn.setOnClickListener(new ActionClickListener(this));

    }
    @Override
    public void onDestroy() {
        // The tick loop tests running only after each sleep, so the thread may post one more round
        // of messages after this screen is destroyed.
        running = false; // 线程终止循环。
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the screen directly; it opens a confirmation, and false is returned
        // for every key.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(getResources().getString(R.string.exit_app),
                        getResources().getString(R.string.system_is_monitoring),
                        getResources().getString(R.string.confirm_exit),
                        getResources().getString(R.string.no_exit)
                        );
                messageDialog.listener = new ConfirmListener(){
                    @Override
                    public void onConfirm() {

                        // The flag is set first; then the service is stopped and the pre-detection
                        // screen reopened before this one finishes.
                        stopRequested = true;

                        if(serviceIntent!=null) {
                            stopService(serviceIntent);
                        }

                        Intent intent = new Intent(StartDetectionActivity.this, SnorePreDetectionActivity.class);
                        startActivity(intent);
                        finish();

                    }

                    @Override
                    public void onCancel() {
                        // do nothing
                    }};
                messageDialog.show(getSupportFragmentManager());
                break;
        }
        return false;
    }
    // UI Thread.

    public final Handler uiHandler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            // The handler is built during field initialization on the main thread, so it runs on
            // the main looper and may touch views. Code 1 redraws the elapsed time, 3 shows the
            // alternate image, 4 shows the primary one, and other codes are ignored; returning
            // false lets the Handler's own empty handleMessage run too.
            switch(msg.what) {
                // 操作文本时间
                case 1: timeText.setText(SnoreUtils.formatElapsed(System.currentTimeMillis()-startTime));break;
                case 3:
                    alternateImage.setVisibility(View.VISIBLE);
                    indicatorImage.setVisibility(View.GONE);
                    break;
                case 4:
                    indicatorImage.setVisibility(View.VISIBLE);
                    alternateImage.setVisibility(View.GONE);
                    break;
                default:break;

            }
            return false;
        }
    });

    /**
     * Posts two messages per second: first the blink code chosen by tickCount parity, then code 1
     * for the clock. Example: tick 0 sends 3, making the alternate image visible, and tick 1 sends
     * 4, so the images swap each second.
     */
    public class TickThread extends Thread {

        @Override
        public void run() {
            do {
                try {
                    // Sleeping before the first post means nothing changes on screen during the
                    // first second.
                    Thread.sleep(1000L);
                    Message msg = new Message();
                    if (tickCount % 2 == 0) {
                        msg.what = 3;
                    } else {
                        msg.what = 4;
                    }
                    uiHandler.sendMessage(msg);
                    msg = new Message();
                    msg.what = 1;
                    uiHandler.sendMessage(msg);
                    tickCount++;

                } catch (InterruptedException e) {
                    // An interrupt only prints a trace, and the loop keeps going while running is
                    // true.
                    e.printStackTrace();
                }
            } while (running == true);
        }
    }
}
