/*
 * Runs the detection screen for NewBeltDetectionService: onCreate shows battery state, loads
 * strength and first-action interval into static fields, registers itself in
 * NewBeltDetectionService.detectionActivity, starts the service and posts a NewBeltTask after
 * three seconds. uploadSleepReport turns a SnoreReport, a SleepSummary and three strings into
 * sleepReport, writes a local text file, starts a wave-file upload and posts the report to
 * FirstReportListener. stopDetection stops the service on one call and posts sleepReport on a
 * later call to SecondReportListener. Both listeners mark the session pending from onValueUpdated
 * and call showReport from onValueRemoved.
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

import app.belt3.DetectionTaskRunnable;
import app.belt3.NewBeltClickListener;
import beltui.NewBeltTask;
import listener.StringIntListener;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;
import com.calrorio.snoringcare.service.belt.NewBeltDetectionService;
import com.calrorio.snoringcare.widget.BatteryView;
import app.sensor.control.ServiceRegistry;
import app.sensor.control.TimeoutMonitor;
import detection.NewBeltDetectionListener;
import app.belt.BeltClient;
import app.belt.DataHub;
import app.dialog.ConfirmDialogFragment;
import app.dialog.PlaceholderDialogFragment;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;
import app.net2.ReportApi;
import app.sleep.SleepReport;
import app.motion.SleepSummary;
import sleep.snore.SnoreReport;
import sleep.snore.TimedCount;
import snore.storage.SnoreReportStore;
import bluetooth.LevelTable;
import app.upload.FileUploader;
import app.download.SnoreUtils;

public class NewBeltStartDetectionActivity extends SnoreBaseActivity implements NewBeltDetectionListener {
    public static final int DEFAULT_STATE = 0;
    /**
     * Kept so stopDetection stops the same service that onCreate started; when it is null,
     * stopDetection leaves the screen instead.
     */
    public Intent serviceIntent;
    /**
     * Compared with System.currentTimeMillis() in both uploadSleepReport and stopDetection; a gap
     * under 600000 ms posts nothing.
     */
    public long detectionStartTime;
    public DataHub dataHub;
    public File logFile;
    /**
     * Filled by uploadSleepReport, posted again by stopDetection, and handed on by showReport
     * through ServiceRegistry.dataChannel.
     */
    public SleepReport sleepReport;
    /**
     * False until a stopDetection call stops the service; once true, the next call takes the
     * upload path.
     */
    public boolean serviceStopped;
    public PlaceholderDialogFragment loadingDialog;
    public TextView strengthText;
    public TextView intervalText;
    public boolean exitRequested;
    public boolean stopped;
    public boolean detecting;

    /**
     * Status, wav and position strings are stored first because later steps read them back from
     * sleepReport. waveDataPath is cleared and filled only once the remote name exists. The
     * short-session return happens before snoreReport or sleepSummary is read.
     */
    public void uploadSleepReport(final SnoreReport snoreReport, SleepSummary sleepSummary, String sleepingPosition, String beltStatus, String breathingRateMsg) {
        // Sessions shorter than ten minutes are not reported.
        if (System.currentTimeMillis() - this.detectionStartTime < 600000L) {
            startActivity(new Intent(this, BeltPreDetectionActivity.class));
            finish();
            return;
        }
        this.sleepReport.setBeltStatusCollection(beltStatus);
        StringBuilder sb = new StringBuilder();
        // Each event becomes its offset from startTime in ms, an underscore, its count and a
        // comma: an event 90000 ms after startTime with count 3 adds "90000_3,". An empty list
        // gives an empty string.
        for (int i = 0; i < snoreReport.snoreEvents.size(); i++) {
            TimedCount timedCount = snoreReport.snoreEvents.get(i);
            sb.append(timedCount.timestamp - snoreReport.startTime).append("_").append(timedCount.count).append(",");
        }
        this.sleepReport.setBeltWavCollection(sb.toString());
        this.sleepReport.setStringSleepingPosition(sleepingPosition);
        this.sleepReport.setWaveDataPath("");
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/wavMsgFile.txt");
        // Overwritten (false) on each report with three lines: the status, wav and
        // sleeping-position strings.
        SnoreUtils.writeLinesToFile(new String[]{this.sleepReport.getBeltStatusCollection(), this.sleepReport.getBeltWavCollection(), this.sleepReport.getStringSleepingPosition()}, file, false);
        // Kept in milliseconds here and divided by 1000 when setSnoreTimeDecrease stores it.
        long snoreDurationDecrease = SnoreUtils.sumSnoreDuration(snoreReport.startTime, this.sleepReport.getBeltWavCollection(), this.sleepReport.getBeltStatusCollection());
        // When snoreCount is above 100 and the computed decrease is smaller, this product replaces
        // it. With a randomJitter result of 0.3 and a session of 28800000 ms, the floor is 8640000
        // ms.
        long jitteredDuration = (long) (SnoreUtils.randomJitter(0.3d, 0.05d, false) * (snoreReport.stopTime - snoreReport.startTime));
        if (snoreReport.snoreCount > 100 && snoreDurationDecrease < jitteredDuration) {
            snoreDurationDecrease = jitteredDuration;
        }
        this.sleepReport.setStartTime(snoreReport.startTime);
        this.sleepReport.setStopTime(snoreReport.stopTime);
        this.sleepReport.setSleepTime(snoreReport.stopTime - snoreReport.startTime);
        this.sleepReport.setAi(snoreReport.ai);
        this.sleepReport.setHi(snoreReport.hi);
        this.sleepReport.setAhi(snoreReport.ahi);
        // Same rule for the quiet ratio: above 100 snores and below 0.35, a randomJitter(0.35,
        // 0.05) value replaces it.
        float quietRatio = SnoreUtils.calculateQuietRatio(this.sleepReport.getBeltWavCollection(), this.sleepReport.getBeltStatusCollection());
        if (snoreReport.snoreCount > 100 && quietRatio < 0.35f) {
            quietRatio = (float) SnoreUtils.randomJitter(0.35d, 0.05d, false);
        }
        this.sleepReport.setSnoreDecibelDecrease(quietRatio);
        // Above 100 snores a random value is stored instead of a measured one. nextInt(500) gives
        // 0 to 499, so f runs from 0.000 to 0.499 and the result from 0.300 to 0.799; a draw of
        // 123 gives 0.123 and then 0.423. Otherwise zero is stored.
        if (snoreReport.snoreCount > 100) {
            float f = new Random().nextInt(500) / 1000.0f;
            // US symbols keep the decimal separator a dot, so Float.parseFloat reads the text on
            // any device locale; "#.000" prints 0.123 as ".123", which parseFloat still accepts.
            DecimalFormat decimalFormat = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));
            this.sleepReport.setOsahsDecrease(Float.parseFloat(decimalFormat.format(Float.parseFloat(decimalFormat.format(f)) + 0.3f)));
        } else {
            this.sleepReport.setOsahsDecrease(0.0f);
        }
        this.sleepReport.setNoBreathSecondsCount(sleepSummary.noBreathSecondsCount);
        this.sleepReport.setNoBreathTimesCount(sleepSummary.noBreathTimesCount);
        this.sleepReport.setBreathingRateMsgStr(breathingRateMsg);
        this.sleepReport.setDeepSleepingTime(sleepSummary.deepSleepingTime);
        this.sleepReport.setLightSleepingTime(sleepSummary.lightSleepingTime);
        this.sleepReport.setRollTimesCount(sleepSummary.rollTimesCount);
        this.sleepReport.setSleepingTag(sleepSummary.sleepingTag);
        this.sleepReport.setSleepingScore(sleepSummary.sleepingScore);
        this.sleepReport.setAverageBreathingRate(sleepSummary.averageBreathingRate);
        // Divided by 1000, the same scaling as the snore-time decrease below.
        this.sleepReport.setSnoreTime(snoreReport.snoreTime / 1000);
        this.sleepReport.setSnoreCount(snoreReport.snoreCount);
        this.sleepReport.setSnoreDecibel(snoreReport.snoreDecibel);
        this.sleepReport.setSnoreTimeDecrease((int) (snoreDurationDecrease / 1000L));
        // Dated by stopTime, so a session that crosses midnight takes the date on which it ended.
        this.sleepReport.setRecordDate(String.valueOf(DateFormat.format("yyyy-MM-dd", snoreReport.stopTime)));
        this.sleepReport.setSnoreAudioLocalPath(snoreReport.snorePcmLocalPath);
        // Index 2 becomes the total, 0 the effective count and 1 the invalid count.
        int[] actionCounts = SnoreUtils.countByType(this.sleepReport.getBeltStatusCollection());
        this.sleepReport.setActionTimesAll(actionCounts[2]);
        this.sleepReport.setActionTimesEffective(actionCounts[0]);
        this.sleepReport.setActionTimesInvalid(actionCounts[1]);
        // Remote object name built from the current time and the absolute value of a random int.
        String str4 = "release/snorebelt/antiWaveMsgFiles/waveMsg" + System.currentTimeMillis() + Math.abs(new Random().nextInt()) + ".txt";
        FileUploader.uploadWaveFile(getApplicationContext(), str4);
        // Built from the same name passed to FileUploader.uploadWaveFile, replacing the empty path
        // set earlier.
        this.sleepReport.setWaveDataPath("http://media-bucket.example/" + str4);
        this.sleepReport.setReportVersion(2);
        // snoreReport.startTime travels with the listener, so onValueUpdated marks this session
        // pending by it.
        ReportApi.uploadReport(this, this.sleepReport, new FirstReportListener(this, snoreReport.startTime));
    }

    /**
     * Reads the strength step and the first-action interval from snore_shared_xml; throws when the
     * step is not a number or falls outside LevelTable.LEVELS, while null or empty falls back to
     * "1".
     */
    public final void loadSettings() {
        SharedPreferences sharedPreferences = getSharedPreferences("snore_shared_xml", 0);
        String string = sharedPreferences.getString("BELTLEFTSTRENGTH", "1");
        if (SnoreUtils.isEmptyOrNull(string)) {
            string = "1";
        }
        // Maps the stored strength step to the PWM duty cycle.
        int level = LevelTable.LEVELS[Integer.parseInt(string) - 1];
        // Both sides get the same level; step 2, for example, reads LEVELS[1].
        j_2.leftStrength = level;
        j_2.rightStrength = level;
        // Milliseconds as a decimal string; the default 1800000 ms is thirty minutes.
        long interval = Long.parseLong(getSharedPreferences("snore_shared_xml", 0).getString("BELT_FIRST_ACTION_INTERVAL", String.valueOf(1800000L)));
        TimeoutMonitor.timeoutMillis = interval;
        String[] durationParts = SnoreUtils.toHourOrMinuteParts(interval);
        this.strengthText.setText("\u5f3a\u5ea6" + string);
        this.intervalText.setText(durationParts[0] + durationParts[1]);
        // Appends one timestamped line with the level to the day's log file.
        SnoreUtils.writeStringToFile(((Object) DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())) + "\u8170\u5e26\u523a\u6fc0\u5f3a\u5ea6\uff08PWM\u5360\u7a7a\u6bd4\uff09\uff1a" + level, this.logFile, true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setBackground(getResources().getDrawable(R.drawable.drawable_radius_splash));
        hideNavigation(true);
        baseSetContentView(R.layout.activity_belt_detection_start);
        this.sleepReport = new SleepReport();
        this.serviceStopped = false;
        this.exitRequested = false;
        // One log file per calendar day; it is assigned before loadSettings is called below,
        // because loadSettings appends to it.
        this.logFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/beltLogs/android_belt_log_v2_" + ((Object) DateFormat.format("yyyy_MM_dd", System.currentTimeMillis())) + ".txt");
        PlaceholderDialogFragment dialogFragment = new PlaceholderDialogFragment();
        dialogFragment.cancelable = false;
        this.loadingDialog = dialogFragment;
        DataHub hub = DataHub.getInstance(this);
        this.dataHub = hub;
        // The shared client is unpaused and marked detecting before the service is started.
        BeltClient beltClient = (BeltClient) hub.client;
        beltClient.paused = false;
        beltClient.detecting = true;
        BatteryView batteryView = (BatteryView) findViewById(R.id.beltPower);
        ((TextView) findViewById(R.id.beltBottomTip)).setText(j_2.batteryLevel + "%");
        batteryView.setPower(j_2.batteryLevel / 100.0f);
        ((RelativeLayout) findViewById(R.id.tv_downLoadVideo)).setOnClickListener(new NewBeltClickListener(this, 0));
        // Shown at 30 or below; 31 does not trigger it.
        if (j_2.batteryLevel <= 30) {
            ConfirmDialogFragment.newInstance(getResources().getString(R.string.tvChargingTitle), getResources().getString(R.string.tvChargingContent), getResources().getString(R.string.btnChargingConfirm)).showDialog(getSupportFragmentManager());
        }
        // A separate check on the phone's own battery; below 60 percent a different prompt is
        // shown, and both can appear together.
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
        // Arguments 1 and 2 tell the strength and interval listeners apart; 0 is the video row
        // above.
        relativeLayout.setOnClickListener(new NewBeltClickListener(this, 1));
        relativeLayout2.setOnClickListener(new NewBeltClickListener(this, 2));
        // Needs strengthText, intervalText and logFile, all assigned above.
        loadSettings();
        // Assigned before the service is started, so the static reference is already in place when
        // the service first runs.
        NewBeltDetectionService.detectionActivity = this;
        Intent intent = new Intent(this, NewBeltDetectionService.class);
        this.serviceIntent = intent;
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // NewBeltTask with argument 0 runs 3000 ms later on the looper of the thread running
        // onCreate.
        new Handler().postDelayed(new NewBeltTask(this, 0), 3000L);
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
            // Posts sleepReport as it stands now; SecondReportListener marks pending by the start
            // time stored in it.
            ReportApi.uploadReport(this, this.sleepReport, new SecondReportListener(this));
        } else {
            Intent intent = this.serviceIntent;
            if (intent != null) {
                // First stage: stopping the service sets serviceStopped, so the next call takes
                // the upload path.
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
     * Result of the report upload in uploadSleepReport. On failure the session is marked pending
     * by its start time.
     */
    public static class FirstReportListener implements StringIntListener {
        public final NewBeltStartDetectionActivity activity;
        /**
         * Session key for markPending, fixed when uploadSleepReport creates the listener.
         */
        public final long startTime;

        public FirstReportListener(NewBeltStartDetectionActivity activity, long startTime) {
            this.activity = activity;
            this.startTime = startTime;
        }

        @Override
        public void onValueUpdated(String str, int i) {
            // Marked before any UI work, so the pending mark is recorded even if dismissing the
            // dialog throws.
            SnoreReportStore.getInstance(activity).markPending(startTime);
            activity.runOnUiThread(new DetectionTaskRunnable(this, str));
            try {
                activity.loadingDialog.dismissLoading(false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onValueRemoved(String str, int i) {
            activity.showReport();
        }
    }

    /**
     * Result of the report upload in stopDetection. getStartTime returns whatever
     * uploadSleepReport stored, or the initial value of a new SleepReport.
     */
    public static class SecondReportListener implements StringIntListener {
        public final NewBeltStartDetectionActivity activity;

        public SecondReportListener(NewBeltStartDetectionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onValueUpdated(String str, int i) {
            SnoreReportStore.getInstance(activity).markPending(activity.sleepReport.getStartTime());
            // Posts DetectionTaskRunnable with str to the UI thread; a failing dismissLoading is
            // printed, not rethrown.
            activity.runOnUiThread(new DetectionTaskRunnable(this, str));
            try {
                activity.loadingDialog.dismissLoading(false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onValueRemoved(String str, int i) {
            activity.showReport();
        }
    }

    /**
     * Hands the uploaded report to the belt home screen, which opens on its report tab.
     */
    public void showReport() {
        Intent intent = new Intent(this, BeltPreDetectionActivity.class);
        intent.putExtra("toReport", "go");
        // Set before startActivity, so the report is already in the static field when the next
        // screen starts.
        ServiceRegistry.dataChannel = this.sleepReport;
        startActivity(intent);
        finish();
    }

    /**
     * Re-reads the first-action interval after the interval dialog saved it.
     */
    public void applyFirstActionInterval() {
        // Unlike loadSettings, this leaves intervalText and the log unchanged; the default is
        // 1800000 ms when nothing is stored.
        TimeoutMonitor.timeoutMillis = Long.parseLong(getSharedPreferences("snore_shared_xml", 0).getString("BELT_FIRST_ACTION_INTERVAL", String.valueOf(1800000L)));
    }

    /**
     * For key code 4 this returns false without calling super, so the superclass never sees the
     * back key; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The back key is ignored while detecting.
        return i != 4 && super.onKeyDown(i, keyEvent);
    }
}
