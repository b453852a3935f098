/*
 * First step in fetching a snore report's wave. On success it passes the returned beltWav path to
 * SnoreReportView.downloadSnoreWave for the stored index. On failure it repeats the lookup by the
 * stored date through ReportFallbackCallback.
 */
package com.calrorio.snoringcare.reportcompared.view;

import app.net2.SleepDataApi;

public class ReportCallback implements SleepDataApi.SleepDataCallback {
    public final SnoreReportView reportView;
    public final int index;
    public final String date;

    public ReportCallback(SnoreReportView view, int reportLoadIndex, String text) {
        reportView = view;
        index = reportLoadIndex;
        date = text;
    }

    @Override
    public void onSuccess(String errorInfo, String beltWav, String minine) {
        // errorInfo and minine are not used; only the wave path goes on to the download.
        SnoreReportView.downloadSnoreWave(reportView, index, beltWav);
    }

    @Override
    public void onFail(String errorInfo) {
        //按结束时间查询失败时改按日期查询
        SleepDataApi.loadSleepDataByDate(reportView.context, date, new ReportFallbackCallback(this));
    }
}
