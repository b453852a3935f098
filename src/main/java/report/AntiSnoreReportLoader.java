/*
 * Loads report details for one position into an AntiSnoreReportView. When run, it requests them
 * through ReportApi; the listener receives a JSON array string, rebuilds the view's reportList as
 * SleepReportSummary objects, then posts AfterLoadingRunnable through a Handler so
 * refreshTrendChart runs once the list is complete. The view's reportList is shared state: each
 * successful callback clears and refills it.
 */
package report;

import app.sleep.SleepReportSummary;

import android.os.Handler;

import com.calrorio.snoringcare.reportcompared.view.AntiSnoreReportView;

import app.net2.ReportApi;

import listener.StringIntListener;

import org.json.JSONArray;
import org.json.JSONException;

public class AntiSnoreReportLoader implements Runnable {
    public final AntiSnoreReportView reportView;
    /**
     * Sent unchanged as the request's position argument, alongside a fixed count of 7.
     */
    public final int position;

    public AntiSnoreReportLoader(AntiSnoreReportView reportView, int position) {
        this.reportView = reportView;
        this.position = position;
    }

    @Override
    public void run() {
        ReportApi.listReportDetails(reportView.context, position, 7,
                new StringIntListener() {
                    @Override
                    public void onValueRemoved(String value, int position) {
                        // A JSONException from any element stops the loop; entries already added
                        // stay in reportList, and no chart refresh is posted.
                        try {
                            JSONArray jsonArray = new JSONArray(value);
                            // Clearing first makes each load replace the previous list instead of
                            // appending to it.
                            reportView.reportList.clear();
                            int i = 0;
                            // Every element must carry all thirteen keys read below; getLong,
                            // getInt, getDouble and getString throw on a missing key.
                            while (i < jsonArray.length()) {
                                SleepReportSummary reportSummary = new SleepReportSummary();
                                long reportStartTime = jsonArray.getJSONObject(i).getLong("reportStartTime");
                                long  reportEndTime = jsonArray.getJSONObject(i).getLong("reportEndTime");
                                long sleepTime = jsonArray.getJSONObject(i).getLong("sleepTime");
                                int snoreTime = jsonArray.getJSONObject(i).getInt("snoreTime");
                                int snoreCount = jsonArray.getJSONObject(i).getInt("snoreCount");
                                double d2 = jsonArray.getJSONObject(i).getDouble("snoreDecibel");
                                // The cast truncates toward zero, so a decibel of 62.8 is stored
                                // as 62.
                                int snoreDecibel = (int)d2;
                                int snoreTimeDecrease = jsonArray.getJSONObject(i).getInt("snoreTimeDecrease");
                                int actionTimesCount = jsonArray.getJSONObject(i).getInt("actionTimesCount");
                                int actionTimesEffective = jsonArray.getJSONObject(i).getInt("actionTimesEffective");
                                int actionTimesInvalid = jsonArray.getJSONObject(i).getInt("actionTimesInvalid");
                                String recordData = jsonArray.getJSONObject(i).getString("recordDate");
                                String waveDataPath = jsonArray.getJSONObject(i).getString("waveDataPath");
                                String snoreAudioLocalPath = jsonArray.getJSONObject(i).getString("snoreAudioLocalPath");

                                reportSummary.setStartTime(reportStartTime);
                                reportSummary.setStopTime(reportEndTime);
                                reportSummary.setSleepTime(sleepTime);
                                reportSummary.setSnoreTime(snoreTime);
                                reportSummary.setSnoreCount(snoreCount);
                                reportSummary.setSnoreDecibel(snoreDecibel);
                                reportSummary.setSnoreTimeDecrease(snoreTimeDecrease);
                                // The JSON key actionTimesCount feeds setActionTimesAll.
                                reportSummary.setActionTimesAll(actionTimesCount);
                                reportSummary.setActionTimesEffective(actionTimesEffective);
                                reportSummary.setActionTimesInvalid(actionTimesInvalid);
                                reportSummary.setRecordDate(recordData);
                                reportSummary.setWaveDataPath(waveDataPath);
                                reportSummary.setSnoreAudioLocalPath(snoreAudioLocalPath);

                                reportView.reportList.add(reportSummary);

                                i++;
                            }
                            // new Handler() binds to the Looper of the thread running this
                            // callback, which must have one; the refresh then runs on that thread
                            // after the loop has ended.
                            new Handler().post(AntiSnoreReportLoader.this.new AfterLoadingRunnable());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Updates are ignored; only onValueRemoved changes the view.
                    @Override
                    public void onValueUpdated(String value, int position) {
                    }
                });
    }

    /**
     * Posted only after reportList is fully rebuilt, so the chart is refreshed from the complete
     * list.
     */
    private class AfterLoadingRunnable implements Runnable {

        public AfterLoadingRunnable() {
        }

        @Override
        public void run() {
            reportView.refreshTrendChart();
        }
    }
}
