package wav;

import android.util.Log;

/**
 * 波形文件上传结果（只记录日志）
 */
public class WavExportListener {
    private static final String TAG = "WavExport";

    public void onSuccess(String key) {
        Log.d(TAG, "uploaded " + key);
    }

    public void onFailure(String message) {
        Log.e(TAG, "upload failed: " + message);
    }
}
