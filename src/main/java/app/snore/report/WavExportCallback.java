/*
 * On an onValueRemoved callback, exports the stored fileKey through WavExporter to
 * wavSnoreFile.txt in the app's external Documents directory with a fresh WavExportListener; the
 * callback's value and code are unused, and onValueUpdated does nothing.
 */
package app.snore.report;

import android.content.Context;
import android.os.Environment;

import wav.WavExporter;
import wav.WavExportListener;

import listener.StringIntListener;

public class WavExportCallback implements StringIntListener {
  public final SnoreReportFragment fragment;

  public final String fileKey;

  public WavExportCallback(SnoreReportFragment snoreReportFragment, String fileKey) {
    this.fragment = snoreReportFragment;
    this.fileKey = fileKey;
  }

  @Override
  public void onValueRemoved(String value, int code) {
    Context context = this.fragment.context;
    WavExporter.export(context, this.fileKey, context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/wavSnoreFile.txt", new WavExportListener());
  }

  @Override
  public void onValueUpdated(String value, int code) {
  }
}
