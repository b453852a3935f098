/*
 * Download listener that, on completion only, sends a message with what 112 to the history
 * fragment's seekHandler; errors and progress updates are ignored.
 */
package app.snore.report;

import android.os.Message;

import app.download.FileDownloader;

public class RecordingProgressListener implements FileDownloader.DownloadListener {
  public final HistoryReportFragment fragment;

  public RecordingProgressListener(HistoryReportFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onComplete() {
    Message message = new Message();
    message.what = 112;
    this.fragment.seekHandler.sendMessage(message);
  }

  @Override
  public void onError() {
  }

  @Override
  public void onProgress(int progress) {
  }
}
