/*
 * Upload callback that logs the key on success and the message on failure under the WavExport tag,
 * and ignores progress.
 */
package wav;

import android.util.Log;

import app.upload.FileUploader;

/**
 * 波形文件上传结果（只记录日志）
 */
public class WavExportListener implements FileUploader.UploadCallback {
    private static final String TAG = "WavExport";

    @Override
    public void onSuccess(String key) {
        Log.d(TAG, "uploaded " + key);
    }

    @Override
    public void onProgress(double progress) {
    }

    @Override
    public void onFailure(String message) {
        Log.e(TAG, "upload failed: " + message);
    }
}
