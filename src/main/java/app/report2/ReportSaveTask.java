/*
 * Final save step when detection ends. It stops the detector for the finished report and marks it
 * in the store. If a detection screen exists and no stop was requested, it writes the event
 * timeline to a file. Sessions under three hours then go to the temporary report screen. Longer
 * ones are uploaded, and certain user sources also get a JSON sync. onFinish is called last on
 * every path.
 */
package app.report2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.appcompat.widget.j_2;

import com.calrorio.snoringcare.index.StartDetectionActivity;
import com.calrorio.snoringcare.index.report.SnoreTempReportActivity;
import com.calrorio.snoringcare.service.snore.DetectionService;

import app.sensor.control.ServiceRegistry;
import app.report.SleepRecord;
import app.download.PrefsHelper;
import app.download.SnoreUtils;
import app.net.ApiClient;
import app.net.ApiUrls;

import sleep.snore.SnoreReport;
import sleep.snore.TimedCount;
import snore.storage.SnoreReportStore;

import app.callback.ReportAdviceCallback;
import app.callback.SyncCallback;

import callback.ServiceCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSaveTask implements Runnable {
    public final DetectionService service;
    public final ServiceCallback onFinish;



    public ReportSaveTask(DetectionService service, ServiceCallback onFinish) {
        this.service = service;
        this.onFinish = onFinish;
    }

    @Override
    public void run() {
        // 1. 停止检测，拿到最终报告
        SnoreReport result = service.detector.stopWork(true);

        // 2. 更新数据库中的报告
        SnoreReportStore DB = SnoreReportStore.getInstance(service.getApplicationContext());
        // This runs before any screen check, so the report is marked even when no detection
        // activity is present.
        DB.markOsahsReported(result.startTime);

        // With no activity, nothing on screen changes, no file is written and nothing is uploaded,
        // but onFinish still fires below.
        if (DetectionService.detectionActivity != null) {
            StartDetectionActivity detectionActivity = (StartDetectionActivity) DetectionService.detectionActivity;

            // 3. 判断是否被停止
            if (!detectionActivity.stopRequested) {
                detectionActivity.detectionConfig.showDialog(detectionActivity.getSupportFragmentManager());
                detectionActivity.snoreReport = new SleepRecord(result);
                PrefsHelper.putString(detectionActivity, "TEMP_AUDIO_LOCAL_PATH", result.snorePcmLocalPath);
                // Saved in the app's external Documents directory, using the same "offset_count,"
                // format that the periodic task stores as waveData.
                File audioFile = new File(detectionActivity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/wavSnoreFile.txt");
                StringBuilder fileData = new StringBuilder();
                for (int i = 0; i < result.snoreEvents.size(); ++i) {
                    TimedCount item = result.snoreEvents.get(i);
                    fileData.append(item.timestamp - result.startTime).append("_").append(item.count).append(",");
                }
                SnoreUtils.writeStringToFile(fileData.toString(),audioFile, false);

                // 4. 根据睡眠时长决定跳转页面（3小时以内=临时版，3+=正式版）
                long diff = System.currentTimeMillis() - detectionActivity.startTime;
                // The limit is 3 × 3,600,000 = 10,800,000 ms. A 2 h 59 min session (10,740,000 ms)
                // takes this branch, while exactly 3 hours goes to the else branch.
                if (diff < (long) 3 * 3600000L) {
                    Intent intent = new Intent(detectionActivity, SnoreTempReportActivity.class);
                    // The record is handed to the next screen through this static field before
                    // that screen starts.
                    ServiceRegistry.statusChannel = detectionActivity.snoreReport;
                    detectionActivity.startActivity(intent);
                    detectionActivity.finish();
                } else {
                    j_2.uploadReport(detectionActivity, detectionActivity.snoreReport, new ReportAdviceCallback(detectionActivity, result));

                    // 5. SC_USER_SOURCE 为 "1" 时，上传报告数据到服务器
                    if ("1".equals(PrefsHelper.getString2(detectionActivity, "SC_USER_SOURCE"))) {
                        // Built from the record's start time, stop time, snore count and the same
                        // timeline string written to the file above.
                        ArrayList<Float> indexEnergyList = SnoreUtils.buildSmoothedCurve(detectionActivity.snoreReport.getReportStartTime(),
                                detectionActivity.snoreReport.getReportStopTime(), detectionActivity.snoreReport.getSnoreCount(), fileData.toString());
                        String waveDataStr = fileData.toString();
                        String indexEnergyListStr = indexEnergyList.toString();

                        SyncCallback quickUploadCallback = new SyncCallback(detectionActivity);
                        HashMap<String, String> uploadParams = new HashMap<>();

                        SharedPreferences sp = detectionActivity.getSharedPreferences("snore_shared_xml",
                                0);
                        // If no id is stored, "-1" is used, which Long.valueOf turns into uid -1.
                        String apiUid = sp.getString("SC_APIUID", "-1");
                        JSONObject reportJson = new JSONObject();
                        try {
                            reportJson.put("uid", Long.valueOf(apiUid));
                            reportJson.put("severity", result.severity);
                            reportJson.put("ai", result.ai);
                            reportJson.put("hi", result.hi);
                            reportJson.put("ahi", result.ahi);
                            reportJson.put("snoreCount", result.snoreCount);
                            // Sent as raw snoreTime, whereas the periodic task stores snoreTime /
                            // 1000.
                            reportJson.put("snoreDuration", result.snoreTime);
                            // Sleep length is derived as stopTime minus startTime, in the same
                            // unit as those timestamps.
                            reportJson.put("sleepDuration", result.stopTime - result.startTime);
                            reportJson.put("snoreDecibel", result.snoreDecibel);
                            reportJson.put("reportStopTime", result.stopTime);
                            reportJson.put("reportStartTime", result.startTime);
                            reportJson.put("waveData", waveDataStr);
                            reportJson.put("snoreDistribution", indexEnergyListStr);
                            reportJson.put("advice", j_2.adviceText(detectionActivity, result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        uploadParams.put("reportJsonStr", reportJson.toString());
                        // The whole report is sent as one JSON string under the single key
                        // reportJsonStr.
                        ApiClient.getInstance().postJsonRequest(detectionActivity, ApiUrls.syncSnoreReportUrl, uploadParams, quickUploadCallback);
                    }
                }
            }
        }

        // 6. 通知调用方已完成
        if (onFinish != null) {
            // Reached on every path, including no activity and a requested stop, so callers always
            // get the completion signal.
            onFinish.onComplete();
        }
    }
}
