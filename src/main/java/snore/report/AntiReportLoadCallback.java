/*
 * Takes report data as a JSON array string and turns each object into a SleepReportSummary queued
 * in PendingPushStore.messages. It then notifies the activity's UI handler. Only onValueRemoved
 * does any work; onValueUpdated ignores its arguments. The activity's isLoading flag selects the
 * message sent and is cleared afterwards, so it must be set again before a later call if message 0
 * is wanted.
 */
package snore.report;

import app.push.PendingPushStore;
import app.sleep.SleepReportSummary;

import android.os.Message;

import com.calrorio.snoringcare.index.beltReport.AntiReportListActivity;

import listener.StringIntListener;

import org.json.JSONArray;
import org.json.JSONException;

public class AntiReportLoadCallback implements StringIntListener {

    public final AntiReportListActivity activity;

    public AntiReportLoadCallback(AntiReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueUpdated(String value, int code) {
    }

    @Override
    public void onValueRemoved(String value, int code) {
        try {
            // A malformed string, a missing key or an unconvertible value throws JSONException.
            // Objects parsed before the failure stay queued, the rest are skipped, and the handler
            // is still notified below.
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                SleepReportSummary message = new SleepReportSummary();
                long startTime = array.getJSONObject(i).getLong("reportStartTime");
                long stopTime = array.getJSONObject(i).getLong("reportEndTime");
                long sleepTime = array.getJSONObject(i).getLong("sleepTime");
                int snoreTime = array.getJSONObject(i).getInt("snoreTime");
                int snoreCount = array.getJSONObject(i).getInt("snoreCount");
                // Read as a double and truncated toward zero, so 62.9 becomes 62.
                int snoreDecibel = (int) array.getJSONObject(i).getDouble("snoreDecibel");
                int snoreTimeDecrease = array.getJSONObject(i).getInt("snoreTimeDecrease");
                // The key actionTimesCount feeds setActionTimesAll.
                int actionTimesAll = array.getJSONObject(i).getInt("actionTimesCount");
                int actionTimesEffective = array.getJSONObject(i).getInt("actionTimesEffective");
                int actionTimesInvalid = array.getJSONObject(i).getInt("actionTimesInvalid");
                String recordDate = array.getJSONObject(i).getString("recordDate");
                String waveDataPath = array.getJSONObject(i).getString("waveDataPath");
                String snoreAudioLocalPath = array.getJSONObject(i).getString("snoreAudioLocalPath");
                int version = array.getJSONObject(i).getInt("reportVersion");
                message.setStartTime(startTime);
                message.setStopTime(stopTime);
                message.setSleepTime(sleepTime);
                message.setSnoreTime(snoreTime);
                message.setSnoreCount(snoreCount);
                message.setSnoreDecibel(snoreDecibel);
                message.setSnoreTimeDecrease(snoreTimeDecrease);
                message.setActionTimesAll(actionTimesAll);
                message.setActionTimesEffective(actionTimesEffective);
                message.setActionTimesInvalid(actionTimesInvalid);
                message.setRecordDate(recordDate);
                message.setWaveDataPath(waveDataPath);
                message.setSnoreAudioLocalPath(snoreAudioLocalPath);
                message.setReportVersion(version);
                PendingPushStore.messages.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends what 0 while isLoading is set and what 1 otherwise; the code argument plays no
        // part.
        if (activity.isLoading) {
            Message message = activity.uiHandler.obtainMessage(0);
            activity.uiHandler.sendMessage(message);

        } else {
            Message message = activity.uiHandler.obtainMessage(1);
            activity.uiHandler.sendMessage(message);
        }
        activity.isLoading = false;
    }
}
