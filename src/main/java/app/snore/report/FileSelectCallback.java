/*
 * Passes the first and second strings of a sleep data response for a date to
 * HistoryReportFragment.analyzeSnoreFile. On failure it retries once through
 * SleepDataApi.loadSleepDataByDate for the same date, and a second failure is ignored; the result
 * string is never used.
 */
package app.snore.report;

import app.net2.SleepDataApi;

public class FileSelectCallback implements SleepDataApi.SleepDataCallback {
  public final HistoryReportFragment fragment;
  
  public final String date;
  
  public FileSelectCallback(HistoryReportFragment fragment, String date) {
    this.fragment = fragment;
    this.date = date;
  }
  
  @Override
  public void onFail(String message) {
    SleepDataApi.loadSleepDataByDate(this.fragment.context, this.date, new SleepDataApi.SleepDataCallback() {
          @Override
          public void onFail(String message) {}
          
          @Override
          public void onSuccess(String result, String first, String second) {
            HistoryReportFragment.analyzeSnoreFile(FileSelectCallback.this.fragment, first, second);
          }
        });
  }
  
  @Override
  public void onSuccess(String result, String first, String second) {
    HistoryReportFragment.analyzeSnoreFile(this.fragment, first, second);
  }
}
