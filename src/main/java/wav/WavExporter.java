/*
 * Forwards the key, local path and listener unchanged to FileUploader.upload; the outcome arrives
 * through the listener.
 */
package wav;

import android.content.Context;

import app.upload.FileUploader;

/**
 * 波形文件上传：把本地文件以key存到文件服务器（http://storage.example/key）
 */
public class WavExporter {

    public static void export(Context context, final String key, final String localPath, final WavExportListener listener) {
        FileUploader.upload(context, key, localPath, listener);
    }
}
