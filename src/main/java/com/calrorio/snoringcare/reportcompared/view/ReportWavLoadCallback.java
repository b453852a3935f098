/*
 * Handles the end of the wave download started by SnoreReportView.downloadSnoreWave. It reads the
 * downloaded file's first line as the wave collection, stores it on the report at index, marks
 * that report as the chooser's selected snore report, and posts message 10008 with the index so
 * the view's handler parses and renders it.
 */
package com.calrorio.snoringcare.reportcompared.view;

import android.os.Environment;
import android.os.Message;

import report.ReportChooserView;
import app.download.FileDownloader;
import app.report.SleepSummary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ReportWavLoadCallback implements FileDownloader.DownloadListener {
    public final SnoreReportView reportView;
    public final int index;

    public ReportWavLoadCallback(SnoreReportView view, int targetIndex) {
        reportView = view;
        index = targetIndex;
    }

    @Override
    public void onProgress(int p) {

    }

    @Override
    public void onComplete() {
        // This path must match the one downloadSnoreWave writes to, otherwise the file check below
        // returns early.
        File file = new File(reportView.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/"
                + "wavSnoreFile" + ".txt");
        // A missing file ends the callback without changing the report or the display.
        if (!file.exists()) {
            return;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String wave = bufferedReader.readLine();

            bufferedReader.close();
            // An empty file yields a null first line and is ignored in the same way.
            if (wave != null) {
                reportView.reportList.get(index).setBeltWavCollection(wave);

                // The cast requires the view's listener to be a ReportChooserView.
                if (reportView.reportListener != null) {
                    SleepSummary summary = reportView.reportList.get(index);
                    ((ReportChooserView) reportView.reportListener).selectedSnoreReport = summary;
                }
                Message message = new Message();
                message.what = 10008;
                message.arg1 = index;
                reportView.messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            // Read errors are only printed; no message is posted.
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {

    }
}
