/*
 * Parses a page of reports from a JSON response into SleepSummary objects, appends them to the
 * shared PendingHandlerStore.handlers list, and notifies ReportHistoryFragment through its handler
 * with what 0, 1 or 2.
 */
package app.snore.report;

import android.os.Message;

import app.push.PendingHandlerStore;
import app.report.SleepSummary;

import listener.StringIntListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportListCallback implements StringIntListener {
  public final ReportHistoryFragment fragment;

  public ReportListCallback(ReportHistoryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onValueRemoved(String response, int code) {
    try {
      JSONObject jsonObject = new JSONObject(response);
      // The list field is read as text and then parsed as an array.
      JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
      for (int index = 0; index < jsonArray.length(); index++) {
        SleepSummary sleepSummary = new SleepSummary();
        int status = jsonArray.getJSONObject(index).getInt("status");
        long reportStartTime = jsonArray.getJSONObject(index).getLong("report_start_time");
        long reportEndTime = jsonArray.getJSONObject(index).getLong("report_end_time");
        double ahi = jsonArray.getJSONObject(index).getDouble("ahi");
        int snoreCount = jsonArray.getJSONObject(index).getInt("snore_count");
        int decibel = jsonArray.getJSONObject(index).getInt("decibel");
        double ai = jsonArray.getJSONObject(index).getDouble("ai");
        double hi = jsonArray.getJSONObject(index).getDouble("hi");
        int snoreDuration = jsonArray.getJSONObject(index).getInt("snore_duration");
        int sleepDuration = jsonArray.getJSONObject(index).getInt("sleep_duration");
        sleepSummary.setStatus(status);
        sleepSummary.setReportStartTime(reportStartTime);
        sleepSummary.setReportEndTime(reportEndTime);
        // The double fields ahi, ai and hi are narrowed to float for SleepSummary.
        sleepSummary.setAhi((float) ahi);
        sleepSummary.setSnoreCount(snoreCount);
        sleepSummary.setDecibel(decibel);
        sleepSummary.setAi((float) ai);
        sleepSummary.setHi((float) hi);
        sleepSummary.setSnoreDuration(snoreDuration);
        sleepSummary.setSleepDuration(sleepDuration);
        PendingHandlerStore.handlers.add(sleepSummary);
      }
    } catch (Exception exception) {
      // A missing key or bad value stops the loop: reports added before it stay in the shared
      // list, the rest of the page is dropped, and the message below is still sent. Example: a
      // failure on element 3 keeps elements 0 to 2.
      exception.printStackTrace();
    }

    Message message;
    // The first response sends what 0 so the fragment builds a new adapter; later ones send 1 to
    // refresh it. firstLoad is cleared only after sending.
    if (this.fragment.firstLoad) {
      message = this.fragment.handler.obtainMessage(0);
    } else {
      message = this.fragment.handler.obtainMessage(1);
    }
    this.fragment.handler.sendMessage(message);
    this.fragment.firstLoad = false;
  }

  @Override
  public void onValueUpdated(String error, int code) {
    Message message = new Message();
    message.what = 2;
    message.obj = error;
    this.fragment.handler.sendMessage(message);
  }
}
