/*
 * Download listener that, on completion only, sends a message with what 112 to the snore report
 * fragment's refreshHandler; errors and progress updates are ignored.
 */
package app.snore.report;

import android.os.Message;

import app.download.FileDownloader;

public class RecordingStatusListener implements FileDownloader.DownloadListener {
  public final SnoreReportFragment fragment;

  public RecordingStatusListener(SnoreReportFragment snoreReportFragment) {
    this.fragment = snoreReportFragment;
  }

  @Override
  public void onComplete() {
    Message message = new Message();
    message.what = 112;
    this.fragment.refreshHandler.sendMessage(message);
  }

  @Override
  public void onError() {
  }

  @Override
  public void onProgress(int progress) {
  }
}
