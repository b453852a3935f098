/*
 * Reads and writes sleep reports in the local Snore.db database through one process-wide instance.
 * saveReport flattens a SnoreReport and a SleepSummary into a beltReport row stamped with the
 * current user id and reportStatus 0. It inserts the row, or overwrites the row with the same
 * startTime. getLatestPendingReport returns the newest row still at status 0 for that user, and
 * the mark methods switch reportStatus between 0 and 1 for a row found by its start time, in
 * beltReport or osahsReport.
 */
package snore.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.motion.SleepSummary;

import app.belt.BeltReport;

import sleep.snore.SnoreReport;

public class SnoreReportStore {
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully built store.
     */
    public static volatile SnoreReportStore instance = null;

    /**
     * Double-checked locking: only the first call builds the store, and the context given to any
     * later call is ignored.
     */
    public static SnoreReportStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SnoreReportStore.class) {
                if (instance == null) {
                    instance = new SnoreReportStore(context);
                }
            }
        }
        return instance;
    }

    public final SQLiteDatabase database;
    public final String userId;

    /**
     * Opens a writable database that is kept for the life of the store. The user id is read once
     * here and falls back to "-1" when SC_APIUID is unset, so a later change to that preference is
     * not seen by this instance.
     */
    public SnoreReportStore(Context context) {
        SnoreDatabaseHelper databaseHelper = new SnoreDatabaseHelper(context, "Snore.db", null, 1);
        database = databaseHelper.getWritableDatabase();
        userId = context.getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE)
                .getString("SC_APIUID", "-1");
    }

    ///////////////////////////////////////////////////////////////////////////
    // 存储已经整理好的报告
    ///////////////////////////////////////////////////////////////////////////
    public void saveReport(
            SnoreReport oneReport,
            SleepSummary oneSleepSummary,
            String stringSleepingPosition,
            String stringBeltState,
            String originBreathingRateMsg) {

        StringBuilder stringBuilder = new StringBuilder();

        // Builds beltWavCollection as offset_count pairs, each followed by a comma, with offsets
        // measured from the report start. Example: startTime 1000 and events at 1500 (count 3) and
        // 2000 (count 1) give "500_3,1000_1,"; no events give an empty string.
        for(int i = 0; i< oneReport.snoreEvents.size();i++) {
            stringBuilder.append(oneReport.snoreEvents.get(i).timestamp - oneReport.startTime).append("_").
                    append(oneReport.snoreEvents.get(i).count).append(",");
        }

        ContentValues values = new ContentValues();
        // Every save marks the row as not yet reported, including a save that overwrites a row
        // already marked 1.
        values.put("reportStatus", 0);
        // uid is stored from the text preference value; getLatestPendingReport matches rows
        // against the same string.
        values.put("uid", userId);
        values.put("severity", oneReport.severity);
        values.put("AI", oneReport.ai);
        values.put("HI", oneReport.hi);
        values.put("AHI", oneReport.ahi);
        values.put("startTime", oneReport.startTime);
        values.put("stopTime", oneReport.stopTime);
        values.put("snoreTime", oneReport.snoreTime);
        values.put("snoreCount", oneReport.snoreCount);
        values.put("snoreDecibel", oneReport.snoreDecibel);
        values.put("beltStatusCollection", stringBeltState);
        values.put("beltWavCollection", stringBuilder.toString());
        values.put("stringSleepingPosition", stringSleepingPosition);
        // The PCM path from the SnoreReport goes into beltReport's snoreAudioLocalPath column.
        values.put("snoreAudioLocalPath", oneReport.snorePcmLocalPath);
        values.put("noBreathSecondsCount", oneSleepSummary.noBreathSecondsCount);
        values.put("noBreathTimesCount", oneSleepSummary.noBreathTimesCount);
        values.put("breathingRateMsgStr", originBreathingRateMsg);
        values.put("deepSleepingTime", oneSleepSummary.deepSleepingTime);
        values.put("lightSleepingTime", oneSleepSummary.lightSleepingTime);
        values.put("sleepingTag", oneSleepSummary.sleepingTag);
        values.put("rollTimesCount", oneSleepSummary.rollTimesCount);
        values.put("sleepingScore", oneSleepSummary.sleepingScore);
        // reportVersion is fixed at 2 for rows written here, and getLatestPendingReport reads it
        // back.
        values.put("reportVersion", 2);
        values.put("averageBreathingRate", oneSleepSummary.averageBreathingRate);

        // The existence check matches startTime alone, not uid, so two saves with the same start
        // time end up as one row.
        String[] selectionArgs = {String.valueOf(oneReport.startTime)};
        Cursor cursor = database.query(
                "beltReport",
                new String[]{"startTime"},
                "startTime=?",
                selectionArgs,
                null,
                null,
                null,
                null);
        int beltReportSize = cursor.getCount();
        cursor.close();
        //然后区分新增或更新
        if(beltReportSize > 0){
            database.update("beltReport", values, "startTime=?", selectionArgs);
        }else {
            database.insert("beltReport", null, values);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 获取最近的未上报的报告
    ///////////////////////////////////////////////////////////////////////////


    public BeltReport getLatestPendingReport(){
        // Selects this user's rows still at status 0; ordering by startTime DESC makes the first
        // row the most recent report.
        String[] params = {String.valueOf(userId), "0"};
        Cursor cursor = database.query(
                "beltReport",
                null,
                "uid=? and reportStatus=?",
                params,
                null,
                null,
                "startTime DESC",
                null);
        // Copies the columns that saveReport writes back into a BeltReport; the row's id, uid,
        // reportStatus and severity are not copied into the result.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            BeltReport beltReport = new BeltReport();
            cursor.getInt(cursor.getColumnIndex("reportStatus"));
            cursor.getInt(cursor.getColumnIndex("severity"));
            beltReport.ai = cursor.getFloat(cursor.getColumnIndex("AI"));
            beltReport.hi = cursor.getFloat(cursor.getColumnIndex("HI"));
            beltReport.ahi = cursor.getFloat(cursor.getColumnIndex("AHI"));
            beltReport.startTime = cursor.getLong(cursor.getColumnIndex("startTime"));
            beltReport.stopTime = cursor.getLong(cursor.getColumnIndex("stopTime"));
            beltReport.snoreTime = cursor.getInt(cursor.getColumnIndex("snoreTime"));
            beltReport.snoreCount = cursor.getInt(cursor.getColumnIndex("snoreCount"));
            beltReport.snoreDecibel = cursor.getInt(cursor.getColumnIndex("snoreDecibel"));
            beltReport.beltStatusCollection = cursor.getString(cursor.getColumnIndex("beltStatusCollection"));
            beltReport.beltWavCollection = cursor.getString(cursor.getColumnIndex("beltWavCollection"));
            beltReport.stringSleepingPosition = cursor.getString(cursor.getColumnIndex("stringSleepingPosition"));
            beltReport.snoreAudioLocalPath = cursor.getString(cursor.getColumnIndex("snoreAudioLocalPath"));
            beltReport.noBreathSecondsCount = cursor.getInt(cursor.getColumnIndex("noBreathSecondsCount"));
            beltReport.noBreathTimesCount = cursor.getInt(cursor.getColumnIndex("noBreathTimesCount"));
            beltReport.breathingRateMsgStr = cursor.getString(cursor.getColumnIndex("breathingRateMsgStr"));
            beltReport.deepSleepingTime = cursor.getLong(cursor.getColumnIndex("deepSleepingTime"));
            beltReport.lightSleepingTime = cursor.getLong(cursor.getColumnIndex("lightSleepingTime"));
            beltReport.sleepingTag = cursor.getString(cursor.getColumnIndex("sleepingTag"));
            beltReport.rollTimesCount = cursor.getInt(cursor.getColumnIndex("rollTimesCount"));
            beltReport.sleepingScore = cursor.getFloat(cursor.getColumnIndex("sleepingScore"));
            beltReport.reportVersion = cursor.getInt(cursor.getColumnIndex("reportVersion"));
            beltReport.averageBreathingRate = cursor.getFloat(cursor.getColumnIndex("averageBreathingRate"));
            cursor.close();
            return beltReport;
        }
        cursor.close();
        // null means this user has no pending report, including when the table is empty.
        return null;
    }
    /**
     * reportId is matched against startTime, so callers pass the report's start time, not the
     * autoincrement id. The count query skips the update when no row has that start time.
     */
    public void markReported(long reportId){
        String[] params1 = {String.valueOf(reportId)};
        Cursor cursor = database.query(
                "beltReport",
                new String[]{"startTime"},
                "startTime=?",
                params1,
                null,
                null,
                null,
                null);
        int beltReportSize = cursor.getCount();
        cursor.close();
        if(beltReportSize > 0){
            ContentValues values = new ContentValues();
            values.put("reportStatus", 1);
            database.update("beltReport", values, "startTime=?", params1);
        }
    }


    /**
     * Sets the row back to status 0, so getLatestPendingReport returns it again if it is the
     * user's newest pending one.
     */
    public void markPending(long reportId){
        String[] params1 = {String.valueOf(reportId)};
        Cursor cursor = database.query(
                "beltReport",
                new String[]{"startTime"},
                "startTime=?",
                params1,
                null,
                null,
                null,
                null);
        int beltReportSize = cursor.getCount();
        cursor.close();
        if(beltReportSize > 0){
            ContentValues values = new ContentValues();
            values.put("reportStatus", 0);
            database.update("beltReport", values, "startTime=?", params1);
        }
    }
    /**
     * Same as markReported but for osahsReport, whose key column is reportStartTime.
     */
    public void markOsahsReported(long reportId){
        String[] params1 = {String.valueOf(reportId)};
        Cursor cursor = database.query(
                "osahsReport",
                new String[]{"reportStartTime"},
                "reportStartTime=?",
                params1,
                null,
                null,
                null,
                null);
        int beltReportSize = cursor.getCount();
        cursor.close();
        if(beltReportSize > 0){
            ContentValues values = new ContentValues();
            values.put("reportStatus", 1);
            database.update("osahsReport", values, "reportStartTime=?", params1);
        }
    }
    /**
     * Returns an osahsReport row to status 0; nothing changes when no row has that
     * reportStartTime.
     */
    public void markOsahsPending(long reportId){
        String[] params1 = {String.valueOf(reportId)};
        Cursor cursor = database.query(
                "osahsReport",
                new String[]{"reportStartTime"},
                "reportStartTime=?",
                params1,
                null,
                null,
                null,
                null);
        int beltReportSize = cursor.getCount();
        cursor.close();
        if(beltReportSize > 0){
            ContentValues values = new ContentValues();
            values.put("reportStatus", 0);
            database.update("osahsReport", values, "reportStartTime=?", params1);
        }
    }
}
