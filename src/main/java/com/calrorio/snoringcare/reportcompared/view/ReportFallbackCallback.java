/*
 * Second attempt after the end-time lookup fails. It reuses the view and index from the wrapped
 * ReportCallback, downloads the wave the same way on success, and ends silently on a second
 * failure.
 */
package com.calrorio.snoringcare.reportcompared.view;

import app.net2.SleepDataApi;

public class ReportFallbackCallback implements SleepDataApi.SleepDataCallback {
    public final ReportCallback callback;

    public ReportFallbackCallback(ReportCallback reportCallback) {
        callback = reportCallback;
    }

    @Override
    public void onSuccess(String errorInfo, String beltWav, String minine) {
        SnoreReportView.downloadSnoreWave(callback.reportView, callback.index, beltWav);
    }

    @Override
    public void onFail(String errorInfo) {

    }
}
