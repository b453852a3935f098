/*
 * Loads snore reports for one position into a SnoreReportView. When run, it calls j_2.listReports;
 * the listener parses a JSON object whose list field holds the report array, rebuilds the view's
 * reportList as SleepSummary objects, and posts AfterLoadingRunnable through a Handler so
 * refreshTrendChart runs after the list is filled. Text delivered through onValueUpdated is shown
 * as a short Toast instead.
 */
package report;

import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.widget.j_2;

import app.report.SleepSummary;

import com.calrorio.snoringcare.reportcompared.view.SnoreReportView;

import listener.StringIntListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * snore report loader
 */
public class SnoreReportLoader implements Runnable {
    public final SnoreReportView reportView;
    public final int position;

    public SnoreReportLoader(SnoreReportView reportView, int position) {
        this.reportView = reportView;
        this.position = position;
    }

    @Override
    public void run() {
        j_2.listReports(reportView.context, position, 7, new StringIntListener() {
            @Override
            public void onValueRemoved(String value, int position) {
                JSONObject rsp;
                try {
                    rsp = new JSONObject(value);
                    // The list field is read as a string and parsed again, so it must be a JSON
                    // array or its text; any parse failure lands in the catch below.
                    JSONArray jsonArray = new JSONArray(rsp.getString("list"));
                    int status, snoreCount, snoreDuration, sleepDuration, decibel;
                    long reportStartTime, reportEndTime;
                    double ahi, hi, ai;
                    // Cleared before the loop, so a failure part-way leaves only the reports
                    // parsed so far and posts no refresh.
                    reportView.reportList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SleepSummary reportSummary = new SleepSummary();
                        status = jsonArray.getJSONObject(i).getInt("status");
                        reportStartTime = jsonArray.getJSONObject(i).getLong("report_start_time");
                        reportEndTime = jsonArray.getJSONObject(i).getLong("report_end_time");
                        ahi = jsonArray.getJSONObject(i).getDouble("ahi");
                        snoreCount = jsonArray.getJSONObject(i).getInt("snore_count");
                        decibel = jsonArray.getJSONObject(i).getInt("decibel");
                        ai = jsonArray.getJSONObject(i).getDouble("ai");
                        hi = jsonArray.getJSONObject(i).getDouble("hi");
                        snoreDuration = jsonArray.getJSONObject(i).getInt("snore_duration");
                        sleepDuration = jsonArray.getJSONObject(i).getInt("sleep_duration");
                        reportSummary.setStatus(status);
                        reportSummary.setReportStartTime(reportStartTime);
                        reportSummary.setReportEndTime(reportEndTime);
                        // ahi, ai and hi are read as doubles and narrowed to float, losing digits
                        // a float cannot hold.
                        reportSummary.setAhi((float) ahi);
                        reportSummary.setSnoreCount(snoreCount);
                        reportSummary.setDecibel(decibel);
                        reportSummary.setAi((float) ai);
                        reportSummary.setHi((float) hi);
                        reportSummary.setSnoreDuration(snoreDuration);
                        reportSummary.setSleepDuration(sleepDuration);
                        reportView.reportList.add(reportSummary);
                    }
                    // The Handler uses the Looper of the callback's thread, which must have one.
                    new Handler().post(SnoreReportLoader.this.new AfterLoadingRunnable());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onValueUpdated(String value, int position) {
                // Shows the delivered text to the user as a short Toast; reportList is untouched.
                Toast.makeText(reportView.context, value, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class AfterLoadingRunnable implements Runnable {

        public AfterLoadingRunnable() {
        }

        @Override
        public void run() {
            // Runs only after the list is rebuilt, redrawing the trend chart from it.
            reportView.refreshTrendChart();
        }
    }
}
