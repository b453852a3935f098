/*
 * Runs the belt detection screen: onCreate shows battery state and charging prompts, loads the
 * saved strength and first-action interval into static fields, starts BeltDetectionService,
 * publishes itself in BeltDetectionService.detectionActivity and posts a BeltTask after three
 * seconds. stopDetection works in two stages tracked by serviceStopped. A call while it is false
 * stops the service; a later call either returns to BeltPreDetectionActivity for a session under
 * ten minutes or uploads sleepReport, whose result ReportListener handles. Apart from that
 * short-session return, each stopDetection call also sends j_2.stopCommands() to the shared
 * BeltClient.
 */
package com.calrorio.snoringcare.index.belt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.j_2;

import app.belt3.BeltClickListener;
import app.belt3.BeltTask;
import app.belt3.DetectionTaskRunnable;
import listener.StringIntListener;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;
import com.calrorio.snoringcare.service.belt.BeltDetectionService;
import com.calrorio.snoringcare.widget.BatteryView;
import app.sensor.control.ServiceRegistry;
import app.sensor.control.TimeoutMonitor;
import detection.BeltDetectionListener;
import app.belt.BeltClient;
import app.belt.DataHub;
import app.dialog.ConfirmDialogFragment;
import app.dialog.PlaceholderDialogFragment;
import java.io.File;
import java.util.LinkedList;
import app.net2.ReportApi;
import app.sleep.SleepReport;
import bluetooth.LevelTable;
import app.download.SnoreUtils;

public class BeltStartDetectionActivity extends SnoreBaseActivity implements BeltDetectionListener {
    public static final int DEFAULT_STATE = 0;
    /**
     * Kept so stopDetection stops the same service that onCreate started; when it is null,
     * stopDetection leaves the screen instead.
     */
    public Intent serviceIntent;
    /**
     * Compared with System.currentTimeMillis() in stopDetection, so it is in epoch milliseconds; a
     * gap under 600000 ms skips the upload.
     */
    public long detectionStartTime;
    public DataHub dataHub;
    public File logFile;
    /**
     * Created empty in onCreate; stopDetection uploads it and ReportListener passes it on through
     * ServiceRegistry.dataChannel.
     */
    public SleepReport sleepReport;
    /**
     * False until a stopDetection call stops the service; once true, the next call takes the
     * upload path.
     */
    public boolean serviceStopped;
    /**
     * The single loading dialog, shown at the start of stopDetection and dismissed in
     * ReportListener.onValueUpdated.
     */
    public PlaceholderDialogFragment loadingDialog;
    public TextView strengthText;
    public TextView intervalText;
    public boolean exitRequested;
    public boolean stopped;
    public boolean detecting;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.drawable_radius_splash));
        hideNavigation(true);
        baseSetContentView(R.layout.activity_belt_detection_start);
        this.sleepReport = new SleepReport();
        this.serviceStopped = false;
        this.exitRequested = false;
        // One log file per calendar day, named from the current year, month and day; it must be
        // set before loadSettings runs below, because loadSettings appends to it.
        this.logFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/beltLogs/android_belt_log_v2_" + ((Object) DateFormat.format("yyyy_MM_dd", System.currentTimeMillis())) + ".txt");
        PlaceholderDialogFragment dialogFragment = new PlaceholderDialogFragment();
        dialogFragment.cancelable = false;
        this.loadingDialog = dialogFragment;
        DataHub hub = DataHub.getInstance(this);
        this.dataHub = hub;
        // The shared client is unpaused and marked detecting before the service is started below.
        BeltClient beltClient = (BeltClient) hub.client;
        beltClient.paused = false;
        beltClient.detecting = true;
        BatteryView batteryView = (BatteryView) findViewById(R.id.beltPower);
        ((TextView) findViewById(R.id.beltBottomTip)).setText(j_2.batteryLevel + "%");
        // Percent to fraction, e.g. 45 becomes 0.45.
        batteryView.setPower(j_2.batteryLevel / 100.0f);
        ((RelativeLayout) findViewById(R.id.tv_downLoadVideo)).setOnClickListener(new BeltClickListener(this, 0));
        // Shown at 30 or below; 31 does not trigger it.
        if (j_2.batteryLevel <= 30) {
            ConfirmDialogFragment.newInstance(getResources().getString(R.string.tvChargingTitle), getResources().getString(R.string.tvChargingContent), getResources().getString(R.string.btnChargingConfirm)).showDialog(getSupportFragmentManager());
        }
        // A separate check on the phone's own battery; below 60 percent a different message is
        // shown, and both dialogs can appear together.
        if (Build.VERSION.SDK_INT >= 21) {
            BatteryManager batteryManager = (BatteryManager) getSystemService("batterymanager");
            // Property 4 is the remaining battery capacity in percent.
            if (batteryManager != null && batteryManager.getIntProperty(4) < 60) {
                ConfirmDialogFragment.newInstance(getResources().getString(R.string.tvChargingTitle), getResources().getString(R.string.tvChargingCharge), getResources().getString(R.string.btnChargingConfirm)).showDialog(getSupportFragmentManager());
            }
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.belt_start_detection_adjustStrength_rl);
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.belt_start_detection_adjustTime_rl);
        this.strengthText = (TextView) findViewById(R.id.tv_beltStartAdjustStrength);
        this.intervalText = (TextView) findViewById(R.id.tv_beltStartAdjustTime);
        relativeLayout.setOnClickListener(new BeltClickListener(this, 1));
        relativeLayout2.setOnClickListener(new BeltClickListener(this, 2));
        // Must follow the findViewById calls above, because loadSettings writes into strengthText
        // and intervalText.
        loadSettings();
        Intent intent = new Intent(this, BeltDetectionService.class);
        this.serviceIntent = intent;
        // From API 26 the service has to be started with startForegroundService.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        BeltDetectionService.detectionActivity = this;
        // BeltTask with argument 0 runs 3000 ms later on the looper of the thread running
        // onCreate.
        new Handler().postDelayed(new BeltTask(this, 0), 3000L);
    }

    /**
     * Reads the strength step and the first-action interval from the snore_shared_xml preferences,
     * stores them in static fields, shows them in the two labels and logs the resulting duty
     * cycle.
     */
    public final void loadSettings() {
        SharedPreferences sharedPreferences = getSharedPreferences("snore_shared_xml", 0);
        String string = sharedPreferences.getString("BELTLEFTSTRENGTH", "1");
        // Only null or empty falls back to "1"; a non-numeric value makes parseInt throw, and a
        // step below 1 or past the end of LEVELS makes the array lookup throw.
        if (SnoreUtils.isEmptyOrNull(string)) {
            string = "1";
        }
        // Maps the stored strength step to the PWM duty cycle.
        int level = LevelTable.LEVELS[Integer.parseInt(string) - 1];
        // Step 3, for example, reads LEVELS[2]; both sides get the same value.
        j_2.leftStrength = level;
        j_2.rightStrength = level;
        // Stored as a decimal string of milliseconds; the default 1800000 ms is thirty minutes.
        long interval = Long.parseLong(getSharedPreferences("snore_shared_xml", 0).getString("BELT_FIRST_ACTION_INTERVAL", String.valueOf(1800000L)));
        TimeoutMonitor.timeoutMillis = interval;
        String[] durationParts = SnoreUtils.toHourOrMinuteParts(interval);
        this.strengthText.setText("\u5f3a\u5ea6" + string);
        this.intervalText.setText(durationParts[0] + durationParts[1]);
        // Appends (true) one timestamped line with the level, so each call adds a line to the
        // day's log.
        SnoreUtils.writeStringToFile(((Object) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())) + "\u8170\u5e26\u523a\u6fc0\u5f3a\u5ea6\uff08PWM\u5360\u7a7a\u6bd4\uff09\uff1a" + level, this.logFile, true);
    }

    public final void stopDetection() {
        // Shown on every path, including the ones that finish the activity.
        this.loadingDialog.showLoading(getSupportFragmentManager());
        if (this.serviceStopped) {
            // Sessions shorter than ten minutes are not reported.
            if (System.currentTimeMillis() - this.detectionStartTime < 600000L) {
                startActivity(new Intent(this, BeltPreDetectionActivity.class));
                finish();
                return;
            }
            // The dialog shown above stays up until ReportListener dismisses it.
            ReportApi.uploadReport(this, this.sleepReport, new ReportListener(this));
        } else {
            Intent intent = this.serviceIntent;
            if (intent != null) {
                // First stage: the service stops and serviceStopped is set, so the next call
                // uploads instead.
                stopService(intent);
                this.serviceStopped = true;
            } else {
                // Without an intent there is no service to stop, so the screen is left at once;
                // the stop commands below are still sent.
                startActivity(new Intent(this, BeltPreDetectionActivity.class));
                finish();
            }
        }
        // Reached on every path except the short-session return.
        LinkedList<String> commands = j_2.stopCommands();
        ((BeltClient) this.dataHub.client).startCommands(commands);
    }

    /**
     * Result of the report upload in stopDetection.
     */
    public static class ReportListener implements StringIntListener {
        public final BeltStartDetectionActivity activity;

        public ReportListener(BeltStartDetectionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onValueUpdated(String str, int i) {
            activity.runOnUiThread(new DetectionTaskRunnable(this, str));
            try {
                activity.loadingDialog.dismissLoading(false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onValueRemoved(String str, int i) {
            // Publishes sleepReport in the static ServiceRegistry.dataChannel before starting
            // BeltPreDetectionActivity with toReport set to go, then finishes this screen.
            Intent intent = new Intent(activity, BeltPreDetectionActivity.class);
            intent.putExtra("toReport", "go");
            ServiceRegistry.dataChannel = activity.sleepReport;
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Re-reads the first-action interval after the interval dialog saved it.
     */
    public void applyFirstActionInterval() {
        // Unlike loadSettings, this leaves intervalText and the log file unchanged; the default is
        // again 1800000 ms.
        TimeoutMonitor.timeoutMillis = Long.parseLong(getSharedPreferences("snore_shared_xml", 0).getString("BELT_FIRST_ACTION_INTERVAL", String.valueOf(1800000L)));
    }

    /**
     * For key code 4 this returns false without calling super, so the superclass never sees the
     * back key; all other keys go to super.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The back key is ignored while detecting.
        return i != 4 && super.onKeyDown(i, keyEvent);
    }
}
