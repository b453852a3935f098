/*
 * Timer task that saves the in-progress snore report while detection keeps running. Each tick
 * starts its own thread. That thread takes a snapshot from service.detector, encodes the events as
 * a time-offset string, and writes one osahsReport row keyed by reportStartTime. The row is
 * updated when it already exists and inserted otherwise, so repeated ticks during one session keep
 * refreshing a single row.
 */
package app.report2;

import android.content.ContentValues;
import android.database.Cursor;

import com.calrorio.snoringcare.service.snore.DetectionService;

import sleep.snore.SnoreReport;
import sleep.snore.TimedCount;
import snore.storage.SnoreReportStore;

import java.util.TimerTask;

/**
 * 定时把当前报告保存到数据库的任务
 */
public class PeriodicReportSaveTask extends TimerTask {
    public final DetectionService service;

    public PeriodicReportSaveTask(DetectionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The database work runs on a fresh thread, so the timer's own thread is not held up by
        // queries and writes.
        new Thread(new Runnable() {
            @Override
            public void run() {
            // 1. 从检测器获取当前报告（不结束检测）
            SnoreReport report = service.detector.stopWork(false);
            // 2. 获取数据库实例
            SnoreReportStore DB = SnoreReportStore.getInstance(service.getApplicationContext());
                // 3. 构建事件时间轴
                StringBuilder builder = new StringBuilder();
                // Each event becomes "offset_count," with the offset measured from report start.
                // For example, an event at startTime + 500 with count 3 becomes "500_3,", and the
                // string keeps a trailing comma.
                for (int i = 0; i < report.snoreEvents.size(); i++) {
                    TimedCount event = report.snoreEvents.get(i);
                    builder.append(event.timestamp - report.startTime);
                    builder.append("_");
                    builder.append(event.count);
                    builder.append(",");
                }
                // 4. 按 reportStartTime 去重：同一份数据不重复写入
                ContentValues values = new ContentValues();
                // Rows written here always get reportStatus 0.
                values.put("reportStatus", 0);
                values.put("uid", DB.userId);
                values.put("severity", report.severity);
                values.put("AI", report.ai);
                values.put("HI", report.hi);
                values.put("AHI", report.ahi);
                values.put("reportStartTime", report.startTime);
                values.put("reportStopTime", report.stopTime);
                // Stored as snoreTime divided by 1000, unlike the other fields, which are copied
                // unchanged.
                values.put("snoreDuration", report.snoreTime / 1000);
                values.put("snoreCount", report.snoreCount);
                values.put("snoreDecibel", report.snoreDecibel);
                values.put("waveData", builder.toString());
                values.put("snorePcmLocalPath", report.snorePcmLocalPath);
                String reportStartTimeStr = String.valueOf(report.startTime);
                String[] strArr = {reportStartTimeStr};
                // Selects only the key column; the row count alone decides between update and
                // insert.
                Cursor c = DB.database.query("osahsReport", new String[]{"reportStartTime"}, "reportStartTime=?", strArr, null, null, null, null);
                int count = c.getCount();
                // The cursor is closed before the write so it is not left open across the update
                // or insert.
                c.close();
                if (count > 0) {
                    DB.database.update("osahsReport", values, "reportStartTime=?", strArr);
                } else {
                    DB.database.insert("osahsReport", null, values);
                }
            }
        }).start();
    }
}
