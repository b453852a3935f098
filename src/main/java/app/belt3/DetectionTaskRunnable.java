/*
 * Runs one of twelve deferred actions, chosen by the kind that its constructor sets. target holds
 * the object acted on, and payload holds a message, a Context or a ServiceCallback. Kinds 0 to 6
 * show a short toast through the target's activity or context. Kind 7 ends a belt session, fills
 * the activity's sleepReport from the audio report and submits it with a BeltCallbackHandler.
 * Kinds 8 to 11 score a SleepSummary for NewBeltDetectionService or NewBeltDetectionService2 and
 * record it in SnoreReportStore: 8 and 10 use stopWork(false) and save, while 9 and 11 use
 * stopWork(true), mark the report and run the callback.
 */
package app.belt3;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.calrorio.snoringcare.index.belt.BeltPreDetectionActivity;
import com.calrorio.snoringcare.index.belt.BeltStartDetectionActivity;
import com.calrorio.snoringcare.index.belt.NewBeltStartDetectionActivity;
import com.calrorio.snoringcare.service.belt.BeltDetectionService;
import com.calrorio.snoringcare.service.belt.NewBeltDetectionService;
import com.calrorio.snoringcare.service.belt.NewBeltDetectionService2;

import app.download.SnoreUtils;
import app.motion.SleepSummary;
import app.net2.ReportApi;
import app.mine.handlers.FeedbackCallback;
import app.mine.handlers.ReLoginCallback;
import app.mine.handlers.ReportHelper;
import snore.storage.SnoreReportStore;
import sleep.snore.SnoreReport;
import sleep.snore.TimedCount;
import detection.BeltDetectionListener;
import detection.NewBeltDetectionListener;
import callback.ServiceCallback;
import app.upload.FileUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Each constructor fixes one kind, and run casts target and payload back to the types that kind
 * expects. A kind can therefore only pair with the argument types of its own constructor.
 */
public final class DetectionTaskRunnable implements Runnable {
     
    /**
     * Selects the branch in run. It is set only by the constructors, to a value from 0 to 11, and
     * cannot change afterwards.
     */
    public final int kind;
    /**
     * The service, listener, callback handler or activity holder whose fields the chosen branch
     * reads.
     */
    public final Object target;
    /**
     * The toast text for kinds 0 to 6, a Context for kinds 8 and 10, and a ServiceCallback that
     * may be null for kinds 7, 9 and 11.
     */
    public final Object payload;

    /**
     * Kind 8 is a checkpoint: it scores the session and saves it with saveReport, without
     * markReported or a callback.
     */
    public DetectionTaskRunnable(NewBeltDetectionService service, Context context) {
        this.kind = 8;
        this.target = service;
        this.payload = context;
    }

    /**
     * Kind 10 is the checkpoint for NewBeltDetectionService2 and uses its own scoring formula
     * instead of getThreshold.
     */
    public DetectionTaskRunnable(NewBeltDetectionService2 service, Context context) {
        this.kind = 10;
        this.target = service;
        this.payload = context;
    }


    /**
     * Kind 1 shows the text through the handler's activity; BeltCallbackHandler posts it with
     * runOnUiThread.
     */
    public DetectionTaskRunnable(BeltCallbackHandler beltCallbackHandler, String value) {
        this.kind = 1;
        this.target = beltCallbackHandler;
        this.payload = value;
    }

    /**
     * Kind 4 passes the string to the toast without the "" prefix that the other toast kinds add.
     */
    public DetectionTaskRunnable(FeedbackCallback feedbackCallback, String feedback) {
        this.kind = 4;
        this.target = feedbackCallback;
        this.payload = feedback;
    }

    /**
     * Kind 5 shows the toast through the listener's activity.context instead of through an
     * activity itself.
     */
    public DetectionTaskRunnable(ReportHelper.ResultListener listener, String message) {
        this.kind = 5;
        this.target = listener;
        this.payload = message;
    }

    public DetectionTaskRunnable(ReLoginCallback callback, String msg) {
        this.kind = 6;
        this.target = callback;
        this.payload = msg;
    }

    /**
     * Kinds 0, 2 and 3 differ only in the listener class whose activity field shows the toast.
     */
    public DetectionTaskRunnable(BeltStartDetectionActivity.ReportListener listener, String msg) {
        this.kind = 0;
        this.target = listener;
        this.payload = msg;
    }

    public DetectionTaskRunnable(NewBeltStartDetectionActivity.FirstReportListener listener, String msg) {
        this.kind = 2;
        this.target = listener;
        this.payload = msg;
    }


    public DetectionTaskRunnable(NewBeltStartDetectionActivity.SecondReportListener listener, String message) {
        this.kind = 3;
        this.target = listener;
        this.payload = message;
    }

    /**
     * Kind 9 is the final stop for NewBeltDetectionService: it marks the stored report and passes
     * the result to the activity's uploadSleepReport.
     */
    public DetectionTaskRunnable(NewBeltDetectionService service, ServiceCallback callback) {
        this.kind = 9;
        this.target = service;
        this.payload = callback;
    }

    /**
     * Kind 11 is the final stop for NewBeltDetectionService2: it saves, then marks the report,
     * then runs the callback.
     */
    public DetectionTaskRunnable(NewBeltDetectionService2 service, ServiceCallback callback) {
        this.kind = 11;
        this.target = service;
        this.payload = callback;
    }





    /**
     * Kind 7 is the final stop for the older BeltDetectionService and builds the activity's
     * sleepReport.
     */
    public DetectionTaskRunnable(BeltDetectionService target, ServiceCallback callback) {
        this.kind = 7;
        this.target = target;
        this.payload = callback;
    }

    @Override
    public final void run() {
        // Case order does not affect dispatch. A kind outside 0 to 11 falls to default and does
        // nothing.
        switch (kind) {
            case 7:
                BeltDetectionService service2 = (BeltDetectionService) target;
                ServiceCallback serviceCallback = (ServiceCallback) payload;
                // The audio processor stops before the listener check, so it stops even when no
                // activity is attached.
                SnoreReport report2 = service2.audioProcessor.stopWork(true);
                // This reads a static field of the service. When it is null, no report is built,
                // but the callback below still runs.
                BeltDetectionListener listener7 = BeltDetectionService.detectionActivity;
                if (listener7 != null) {
                    String sleepingPosition7 = service2.pendingText;
                    String statusCollection7 = service2.pendingData;
                    // This assumes the registered listener is a BeltStartDetectionActivity; any
                    // other implementation throws ClassCastException here.
                    BeltStartDetectionActivity activity7 = (BeltStartDetectionActivity) listener7;
                    // 检测不足 10 分钟，返回准备页
                    if (System.currentTimeMillis() - activity7.detectionStartTime < 600000L) {
                        activity7.startActivity(new Intent(activity7, BeltPreDetectionActivity.class));
                        activity7.finish();
                    } else {
                        // The status collection is stored first because sumSnoreDuration and
                        // countByType read it back through the getter.
                        activity7.sleepReport.setBeltStatusCollection(statusCollection7);
                        StringBuilder builder = new StringBuilder();
                        // Each event becomes "offset_count,", with the offset in ms from report
                        // start. Events at start+5000 with count 3 and start+12000 with count 1
                        // give "5000_3,12000_1,", trailing comma included.
                        for (int i7 = 0; i7 < report2.snoreEvents.size(); i7++) {
                            TimedCount point7 = report2.snoreEvents.get(i7);
                            builder.append(point7.timestamp - report2.startTime);
                            builder.append("_");
                            builder.append(point7.count);
                            builder.append(",");
                        }
                        activity7.sleepReport.setBeltWavCollection(builder.toString());
                        activity7.sleepReport.setStringSleepingPosition(sleepingPosition7);
                        // The path is cleared here, and it gets its final value only after the
                        // upload key is built below.
                        activity7.sleepReport.setWaveDataPath("");
                        // The side file goes in the app's external documents directory and holds
                        // three lines: status, wave collection and sleeping position.
                        File file = new File(activity7.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                                + "/wavMsgFile.txt");
                        SnoreUtils.writeLinesToFile(new String[]{activity7.sleepReport.getBeltStatusCollection(),
                                activity7.sleepReport.getBeltWavCollection(), activity7.sleepReport.getStringSleepingPosition()}, file,
                                false);
                        long decreaseTime7 = SnoreUtils.sumSnoreDuration(report2.startTime,
                                activity7.sleepReport.getBeltWavCollection(), activity7.sleepReport.getBeltStatusCollection());
                        // minDecrease is the jittered ratio times the session length. With ratio
                        // 0.3 and an 8 h session (28,800,000 ms) it is 8,640,000 ms.
                        double ratio7 = SnoreUtils.randomJitter(0.3, 0.05, false);
                        long stopTime7 = report2.stopTime;
                        long startTime7 = report2.startTime;
                        double duration7 = stopTime7 - startTime7;
                        long minDecrease7 = (long) (ratio7 * duration7);
                        // 打鼾次数超过 100 时，减少时长至少取随机比例的检测时长
                        long snoreTimeDecrease7 = report2.snoreCount > 100 && decreaseTime7 < minDecrease7
                                ? minDecrease7 : decreaseTime7;
                        activity7.sleepReport.setStartTime(startTime7);
                        activity7.sleepReport.setStopTime(report2.stopTime);
                        activity7.sleepReport.setSleepTime(report2.stopTime - report2.startTime);
                        activity7.sleepReport.setAi(report2.ai);
                        activity7.sleepReport.setHi(report2.hi);
                        activity7.sleepReport.setAhi(report2.ahi);
                        // snoreTime is divided by 1000 just as the decrease is, so the two are
                        // stored in the same scale.
                        activity7.sleepReport.setSnoreTime(report2.snoreTime / 1000);
                        activity7.sleepReport.setSnoreCount(report2.snoreCount);
                        activity7.sleepReport.setSnoreDecibel(report2.snoreDecibel);
                        activity7.sleepReport.setSnoreTimeDecrease((int) (snoreTimeDecrease7 / 1000L));
                        // The date comes from the stop time, so a session that crosses midnight is
                        // dated the day it ended.
                        activity7.sleepReport.setRecordDate(String.valueOf(DateFormat.format("yyyy-MM-dd", report2.stopTime)));
                        activity7.sleepReport.setSnoreAudioLocalPath(report2.snorePcmLocalPath);
                        // The returned array is used by position: index 2 gives all actions, index
                        // 0 effective and index 1 invalid.
                        int[] actionCounts7 = SnoreUtils.countByType(activity7.sleepReport.getBeltStatusCollection());
                        activity7.sleepReport.setActionTimesAll(actionCounts7[2]);
                        activity7.sleepReport.setActionTimesEffective(actionCounts7[0]);
                        activity7.sleepReport.setActionTimesInvalid(actionCounts7[1]);
                        // The key joins the current millis with the absolute value of a random
                        // int, so two reports made in the same millisecond still get different
                        // keys.
                        String objectKey7 = "release/snorebelt/antiWaveMsgFiles/waveMsg" + System.currentTimeMillis()
                                + Math.abs(new Random().nextInt()) + ".txt";
                        FileUploader.upload(activity7.getApplicationContext(), objectKey7);
                        activity7.sleepReport.setWaveDataPath("http://storage.example/" + objectKey7);
                        activity7.sleepReport.setReportVersion(1);
                        // The handler passed here later shows a toast or returns to
                        // BeltPreDetectionActivity, depending on which of its callbacks fires.
                        ReportApi.submitReport(activity7, activity7.sleepReport, new BeltCallbackHandler(activity7));
                    }
                }
                // This runs whether or not a report was built or submitted.
                if (serviceCallback != null) {
                    serviceCallback.onComplete();
                }
                break;
            case 8:
                NewBeltDetectionService service8 = (NewBeltDetectionService) target;
                    Context mContext2 = (Context) payload;
                    // Kind 8 passes false to stopWork, unlike the final kinds 7, 9 and 11, which
                    // pass true.
                    SnoreReport snoreReport8 = service8.audioProcessor.stopWork(false);
                    SleepSummary sleepSummary8 = service8.waveFilter.finishSession();
                    // The capped value is written back into the service field, so later runs read
                    // the capped count. For example, 45 cycles become a jittered value near 30.
                    if (service8.cycleCount>30){
                        service8.cycleCount = (int) SnoreUtils.randomJitter( 30, 3,  false);
                    }
                    sleepSummary8.rollTimesCount =service8.cycleCount;
                    sleepSummary8.noBreathSecondsCount =service8.eventCount;
                    sleepSummary8.noBreathTimesCount =service8.sampleCount;
                    // Only deepSleepingTime, lightSleepingTime and sleepingTag come from
                    // adjustSession. The other summary fields stay as finishSession set them.
                    SleepSummary sleepSummaryTmp8 = service8.waveFilter.adjustSession(sleepSummary8,snoreReport8.startTime,snoreReport8.stopTime);
                    sleepSummary8.deepSleepingTime = sleepSummaryTmp8.deepSleepingTime;
                    sleepSummary8.lightSleepingTime = sleepSummaryTmp8.lightSleepingTime;
                    sleepSummary8.sleepingTag = sleepSummaryTmp8.sleepingTag;
                    // The length stays in milliseconds as a double. If stop equals start, the
                    // rates below become NaN or infinite instead of throwing.
                    double sleepTime8 = (double) (snoreReport8.stopTime - snoreReport8.startTime);
                    double deepTimeRate8 = (double) sleepSummary8.deepSleepingTime/sleepTime8;
                    double nsnoreTimeRate8 = (double) sleepSummary8.lightSleepingTime/sleepTime8;
                    // The score uses the deep rate from adjustSession. It must stay before the
                    // lines below that overwrite deepSleepingTime.
                    sleepSummary8.sleepingScore = service8.getThreshold(snoreReport8.stopTime - snoreReport8.startTime,deepTimeRate8);
                    long startTime8 = snoreReport8.startTime;
                    String stringSnoreTimeList8 = sleepSummary8.sleepingTag;
                    // sleepingTag is a comma list of type_timestamp entries. Empty entries, and
                    // entries that do not split into two parts, are skipped; a part that is not a
                    // number makes Long.parseLong throw NumberFormatException.
                    String[] stringSnoreTimeListArray8 = stringSnoreTimeList8.split(",");
                    ArrayList<String> mp8 = new ArrayList<String>(Arrays.asList(stringSnoreTimeListArray8));
                    long earliest8 = startTime8;
                    long totalNoDisturbTime8 = 0;
                    long totalConsciousTime8 = 0;
                    long totalSnoreTime8 = 0;
                    for (int i8 = 0; i8 < mp8.size(); i8++){
                        if ("".equals(mp8.get(i8))) {
                            continue;
                        }
                        // Each segment runs from the previous timestamp, or from session start for
                        // the first, and counts toward the type of the entry that closes it. Start
                        // 0 and "0_1000,-1_4000,1_5000" give no-disturb 1000, snore 3000 and
                        // conscious 1000.
                        String[] snoringPoint8 = mp8.get(i8).split("_");
                        if (snoringPoint8.length == 2){
                            long timestamp8 = Long.parseLong(snoringPoint8[1]);
                            if ("0".equals(snoringPoint8[0])){
                                totalNoDisturbTime8 = (totalNoDisturbTime8 + timestamp8-earliest8);
                            }else if ("1".equals(snoringPoint8[0])){
                                totalConsciousTime8 = (totalConsciousTime8 + timestamp8-earliest8);
                            }else if ("-1".equals(snoringPoint8[0])){
                                totalSnoreTime8 = (totalSnoreTime8 + timestamp8-earliest8);
                            }
                            // Entries of an unknown type still move the segment start forward, so
                            // their time counts toward no total.
                            earliest8 = timestamp8;
                        }
                    }
                    double bodyMovementTimeRate8 = totalNoDisturbTime8/sleepTime8;
                    double bodyTurnTimeRate8 = totalConsciousTime8/sleepTime8;
                    double snoreTimeRate8 = totalSnoreTime8/sleepTime8;
                    // sum collects the light rate and the two movement rates, and the snore excess
                    // is added to it below.
                    double sum = nsnoreTimeRate8+bodyMovementTimeRate8+bodyTurnTimeRate8;
                    // A snore rate strictly between 0.1 and 0.8 is lowered to the jittered value,
                    // and the excess moves into sum. For a rate of 0.4 and jitter 0.12, sum grows
                    // by 0.28 and the snore rate becomes 0.12.
                    if(snoreTimeRate8>0.1&&snoreTimeRate8<0.8){
                        double betweenSnore = SnoreUtils.randomJitter(0.1,0.05,false);
                        if (betweenSnore<snoreTimeRate8){
                            sum = sum + (snoreTimeRate8-betweenSnore);
                            snoreTimeRate8 = betweenSnore;
                        }
                    }
                    // What is left of 1 after snoring and sum is the deep share. For example,
                    // light 0.3, movement 0.1, turn 0.05 and snore 0.4→0.12 give sum 0.73 and
                    // 0.88−0.73=0.15, which is under 0.2, so a jittered value near 0.2 is used
                    // instead.
                    double nonSnoringValue = (1.0 - snoreTimeRate8) - sum;
                    if( nonSnoringValue < 0.2){
                        nonSnoringValue = SnoreUtils.randomJitter(0.2,0.05,false);
                    }
                    // This overwrites the adjustSession times. For example, 8 h with nonSnoring
                    // 0.3 and a snore rate of 0.12 gives deep 8,640,000 ms and light 16,704,000
                    // ms.
                    sleepSummary8.deepSleepingTime = (long) (sleepTime8*nonSnoringValue) ;
                    sleepSummary8.lightSleepingTime = (long) (sleepTime8*(1.0 - nonSnoringValue - snoreTimeRate8)) ;

                    // The log line is appended to the service log file, since the flag passed is
                    // true.
                    SnoreUtils.writeStringToFile(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "calculateAndSaveIntermediateResults finished",service8.logFile, true);

                    // 保存中间结果
                    SnoreReportStore store2 = SnoreReportStore.getInstance(mContext2);
                    // Kind 8 saves with the service's pending text, data and status, but does not
                    // mark the entry as reported.
                    store2.saveReport(snoreReport8, sleepSummary8, service8.pendingText, service8.pendingData, service8.pendingStatus);
                break;
            case 9:
                // Kind 9 repeats the kind 8 calculation line for line, but it writes no log line
                // and does not call saveReport.
                NewBeltDetectionService service9 = (NewBeltDetectionService) target;
                ServiceCallback serviceCallback9 = (ServiceCallback) payload;
                SnoreReport report9 = service9.audioProcessor.stopWork(true);
                SleepSummary sleepSummary9 = service9.waveFilter.finishSession();
                if (service9.cycleCount>30){
                    service9.cycleCount = (int) SnoreUtils.randomJitter( 30, 3,  false);
                }
                sleepSummary9.rollTimesCount =service9.cycleCount;
                sleepSummary9.noBreathSecondsCount =service9.eventCount;
                sleepSummary9.noBreathTimesCount =service9.sampleCount;
                // This overwrites the finishSession times before getThreshold reads them, the same
                // order as in kind 8.
                SleepSummary sleepSummaryTmp9 = service9.waveFilter.adjustSession(sleepSummary9,report9.startTime,report9.stopTime);
                sleepSummary9.deepSleepingTime = sleepSummaryTmp9.deepSleepingTime;
                sleepSummary9.lightSleepingTime = sleepSummaryTmp9.lightSleepingTime;
                sleepSummary9.sleepingTag = sleepSummaryTmp9.sleepingTag;
                double sleepTime9 = (double) (report9.stopTime - report9.startTime);
                double deepTimeRate9 = (double) sleepSummary9.deepSleepingTime/sleepTime9;
                double nsnoreTimeRate9 = (double) sleepSummary9.lightSleepingTime/sleepTime9;
                sleepSummary9.sleepingScore = service9.getThreshold(report9.stopTime - report9.startTime,deepTimeRate9);
                long startTime9 = report9.startTime;
                String stringSnoreTimeList9 = sleepSummary9.sleepingTag;
                String[] stringSnoreTimeListArray9 = stringSnoreTimeList9.split(",");
                ArrayList<String> mp9 = new ArrayList<String>(Arrays.asList(stringSnoreTimeListArray9));
                long earliest9 = startTime9;
                long totalNoDisturbTime9 = 0;
                long totalConsciousTime9 = 0;
                long totalSnoreTime9 = 0;
                for (int i9 = 0; i9 < mp9.size(); i9++){
                    if ("".equals(mp9.get(i9))) {
                        continue;
                    }
                    String[] snoringPoint9 = mp9.get(i9).split("_");
                    if (snoringPoint9.length == 2){
                        long timestamp9 = Long.parseLong(snoringPoint9[1]);
                        if ("0".equals(snoringPoint9[0])){
                            totalNoDisturbTime9 = (totalNoDisturbTime9 + timestamp9-earliest9);
                        }else if ("1".equals(snoringPoint9[0])){
                            totalConsciousTime9 = (totalConsciousTime9 + timestamp9-earliest9);
                        }else if ("-1".equals(snoringPoint9[0])){
                            totalSnoreTime9 = (totalSnoreTime9 + timestamp9-earliest9);
                        }
                        earliest9 = timestamp9;
                    }
                }
                double bodyMovementTimeRate9 = totalNoDisturbTime9/sleepTime9;
                double bodyTurnTimeRate9 = totalConsciousTime9/sleepTime9;
                double snoreTimeRate9 = totalSnoreTime9/sleepTime9;
                double sum2 = nsnoreTimeRate9+bodyMovementTimeRate9+bodyTurnTimeRate9;
                if(snoreTimeRate9>0.1&&snoreTimeRate9<0.8){
                    double betweenSnore2 = SnoreUtils.randomJitter(0.1,0.05,false);
                    if (betweenSnore2<snoreTimeRate9){
                        sum2 = sum2 + (snoreTimeRate9-betweenSnore2);
                        snoreTimeRate9 = betweenSnore2;
                    }
                }
                double nonSnoringValue4 = (1.0 - snoreTimeRate9) - sum2;
                if( nonSnoringValue4 < 0.2){
                    nonSnoringValue4 = SnoreUtils.randomJitter(0.2,0.05,false);
                }
                sleepSummary9.deepSleepingTime = (long) (sleepTime9*nonSnoringValue4) ;
                sleepSummary9.lightSleepingTime = (long) (sleepTime9*(1.0 - nonSnoringValue4 - snoreTimeRate9)) ;

                SnoreReportStore store9 = SnoreReportStore.getInstance(service9.getApplicationContext());
                // The store is marked by report start time before the activity uploads, so the
                // mark happens even when no activity is attached.
                store9.markReported(report9.startTime);
                // This reads the static listener of NewBeltDetectionService and assumes it is a
                // NewBeltStartDetectionActivity.
                NewBeltDetectionListener detectionActivity9 = NewBeltDetectionService.detectionActivity;
                if (detectionActivity9 != null) {
                    ((NewBeltStartDetectionActivity) detectionActivity9).uploadSleepReport(report9, sleepSummary9, service9.pendingText, service9.pendingData, service9.pendingStatus);
                }
                // This runs whether or not an activity received the report.
                if (serviceCallback9 != null) {
                    serviceCallback9.onComplete();
                }
                break;
            case 10:
                NewBeltDetectionService2 service10 = (NewBeltDetectionService2) target;
                Context mContext10 = (Context) payload;
                SnoreReport snoreReport10 = service10.audioProcessor.stopWork(false);
                // This branch has no cap, so rollTimesCount takes the raw cycleCount, and the
                // fewer-than-10 test below sees the unmodified value.
                SleepSummary sleepSummary10 = service10.waveFilter.finishSession();
                sleepSummary10.rollTimesCount =service10.cycleCount;
                sleepSummary10.noBreathSecondsCount =service10.eventCount;
                sleepSummary10.noBreathTimesCount =service10.sampleCount;

                // Unlike kinds 8 and 9, there is no cycleCount cap and no adjustSession step. The
                // rates use the times from finishSession.
                double sleepTime10 = (double) (snoreReport10.stopTime - snoreReport10.startTime);
                double deepTimeRate10 = (double) sleepSummary10.deepSleepingTime/sleepTime10;
                double nsnoreTimeRate10 = (double) sleepSummary10.lightSleepingTime/sleepTime10;
                // 核心计算逻辑

                // 基础分
                float baseScore = (sleepTime10 < 6 * 3600000L) ? 95.0F : 100.0F;

                // 睡眠质量偏离扣分
                int deviationPenalty10 = (int) service10.computeDeviation(deepTimeRate10);
                // 按打鼾次数扣分
                float smooth10 = service10.getSmoothingWindow(snoreReport10.snoreCount);

                // 打鼾强度扣分 (0–3)
                int snoringPenalty10 = 0;
                // 60 itself already costs 3 points.
                if (snoreReport10.snoreDecibel>=60){
                    snoringPenalty10 = 3;
                }

                // 占比过高扣分 (0–3)
                int turningPenalty10 = 0;
                // The light-sleep rate compared here comes from finishSession times, not from an
                // adjustSession result.
                if (nsnoreTimeRate10 >=0.55 ){
                    turningPenalty10 = 3;
                }

                // 周期数不足扣分 (0–3)
                int quietPenalty10 = 0;
                if (sleepSummary10.rollTimesCount < 10){
                    quietPenalty10 = 3;
                }

                // AHI 扣分 (0–15)
                int ahiPenalty10 = 0;
                // ahi 10 gives (int)2.5 = 2, and ahi 30 gives 5+6 = 11. Just above 30, the penalty
                // jumps to 15. Below 5 it stays 0.
                if (snoreReport10.ahi > 30){
                    ahiPenalty10 = 15;
                } else if (snoreReport10.ahi > 15) {
                    ahiPenalty10 = (int) (5 + 0.4 * (snoreReport10.ahi - 15));  // 5–11
                } else if (snoreReport10.ahi >= 5) {
                    ahiPenalty10 = (int) (0.5 * (snoreReport10.ahi - 5));        // 0–5
                }

                // 最终得分
                float snoreScore10 = baseScore - deviationPenalty10 - smooth10 - snoringPenalty10
                        - turningPenalty10 - quietPenalty10 - ahiPenalty10;

                // 硬规则：averageBreathingRate 不在 12–24 之间扣 10 分
                if (sleepSummary10.averageBreathingRate < 12 || sleepSummary10.averageBreathingRate > 24){
                    // Worked example: 7 h of sleep gives base 100. Subtract deviation 4, smooth
                    // 2.5, 62 dB → 3, light rate 0.5 → 0, 12 cycles → 0, and ahi 20 → 7, leaving
                    // 83.5. With averageBreathingRate 8 the result is 73.5. The score is not
                    // clamped, so it can fall below zero.
                    snoreScore10 = snoreScore10- 10;
                }

                // 结果
                sleepSummary10.sleepingScore = snoreScore10;

                SnoreUtils.writeStringToFile(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "calculateAndSaveIntermediateResults finished",service10.logFile, true);

                // 保存中间结果
                SnoreReportStore store10 = SnoreReportStore.getInstance(mContext10);
                store10.saveReport(snoreReport10, sleepSummary10, service10.pendingText, service10.pendingData, service10.pendingStatus);
                break;
             case 11:
                NewBeltDetectionService2 service11 = (NewBeltDetectionService2) target;
                ServiceCallback serviceCallback11 = (ServiceCallback) payload;
                // The scoring below mirrors kind 10 step for step, so any change to the formula
                // has to be made in both branches.
                SnoreReport report11 = service11.audioProcessor.stopWork(true);
                SleepSummary sleepSummary11 = service11.waveFilter.finishSession();
                sleepSummary11.rollTimesCount =service11.cycleCount;
                sleepSummary11.noBreathSecondsCount =service11.eventCount;
                sleepSummary11.noBreathTimesCount =service11.sampleCount;

                // This uses the same scoring as kind 10, but follows the final stop:
                // stopWork(true), then saveReport and markReported.
                double sleepTime = (double) (report11.stopTime - report11.startTime);
                double deepTimeRate = (double) sleepSummary11.deepSleepingTime/sleepTime;
                double nsnoreTimeRate = (double) sleepSummary11.lightSleepingTime/sleepTime;
                // 核心计算逻辑

                // 基础分
                float baseScore11 = (sleepTime < 6 * 3600000L) ? 95.0F : 100.0F;

                // 睡眠质量偏离扣分
                int deviationPenalty = (int) service11.computeDeviation(deepTimeRate);
                // 按打鼾次数扣分
                float smooth = service11.getSmoothingWindow(report11.snoreCount);

                // 打鼾强度扣分 (0–3)
                int snoringPenalty = 0;
                if (report11.snoreDecibel>=60){
                    snoringPenalty = 3;
                }

                // 占比过高扣分 (0–3)
                int turningPenalty = 0;
                if (nsnoreTimeRate >=0.55 ){
                    turningPenalty = 3;
                }

                // 周期数不足扣分 (0–3)
                int quietPenalty = 0;
                if (sleepSummary11.rollTimesCount < 10){
                    quietPenalty = 3;
                }

                // AHI 扣分 (0–15)
                int ahiPenalty = 0;
                if (report11.ahi > 30){
                    ahiPenalty = 15;
                } else if (report11.ahi > 15) {
                    ahiPenalty = (int) (5 + 0.4 * (report11.ahi - 15));  // 5–11
                } else if (report11.ahi >= 5) {
                    ahiPenalty = (int) (0.5 * (report11.ahi - 5));        // 0–5
                }

                // 最终得分
                float snoreScore11 = baseScore11 - deviationPenalty - smooth - snoringPenalty
                        - turningPenalty - quietPenalty - ahiPenalty;

                // 硬规则：averageBreathingRate 不在 12–24 之间扣 10 分
                if (sleepSummary11.averageBreathingRate < 12 || sleepSummary11.averageBreathingRate > 24){
                    snoreScore11 = snoreScore11- 10;
                }

                // 结果
                sleepSummary11.sleepingScore = snoreScore11;
                // The service's own application context is used here, not a context passed in as
                // payload.
                SnoreReportStore store11 = SnoreReportStore.getInstance(service11.getApplicationContext());
                store11.saveReport(report11, sleepSummary11, service11.pendingText, service11.pendingData, service11.pendingStatus);


                // Marking follows the save, so the entry is already stored when it is marked.
                // Unlike kind 9, no activity upload follows.
                store11.markReported(report11.startTime);
                // A null callback is skipped; otherwise onComplete runs after the store calls.
                if (serviceCallback11 != null) {
                    serviceCallback11.onComplete();
                }
                break;
            default:
                break;
            // Concatenating with "" turns a null payload into the text "null" instead of passing
            // null to the toast.
            case 0:
                BeltStartDetectionActivity.ReportListener listener0 = (BeltStartDetectionActivity.ReportListener) target;
                Toast.makeText(listener0.activity, "" + (String) payload, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                BeltCallbackHandler beltCallbackHandler1 = (BeltCallbackHandler) target;
                Toast.makeText(beltCallbackHandler1.activity, "" + (String) payload, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                NewBeltStartDetectionActivity.FirstReportListener listener2 = (NewBeltStartDetectionActivity.FirstReportListener) target;
                Toast.makeText(listener2.activity, "" + (String) payload, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                NewBeltStartDetectionActivity.SecondReportListener listener3 = (NewBeltStartDetectionActivity.SecondReportListener) target;
                Toast.makeText(listener3.activity, "" + (String) payload, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                FeedbackCallback feedbackCallback4 = (FeedbackCallback) target;
                Toast.makeText(feedbackCallback4.activity, (String) payload, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                ReportHelper.ResultListener resultListener5 = (ReportHelper.ResultListener) target;
                // The context comes from the listener's activity.context field, unlike the other
                // toast kinds, which use an activity directly.
                Toast.makeText(resultListener5.activity.context, "" + (String) payload, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                ReLoginCallback reLoginCallback6 = (ReLoginCallback) target;
                Toast.makeText(reLoginCallback6.activity, "" + (String) payload, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
