/*
 * Builds a URL from one of two hosts plus a path and sends the file as an asynchronous HTTP PUT
 * through LocalServer.client(). Every public method funnels into put, and only the first overload
 * passes a callback, so the others report nothing. Callbacks run on okhttp's worker thread, so UI
 * work must be posted back to the main thread.
 */
package app.upload;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import app.http.LocalServer;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 对象存储上传：文件以 objectKey 为名放到文件服务器上，之后可从 host + objectKey 读回。
 * 上传在 okhttp 的线程上进行，回调也在那里。
 */
public class FileUploader {

    public static final String STORAGE_HOST = "http://storage.example/";
    public static final String MEDIA_HOST = "http://media-bucket.example/";

    public interface UploadCallback {
        void onSuccess(String objectKey);

        void onProgress(double progress);

        void onFailure(String msg);
    }

    /**
     * 上传本地文件 localPath；成功时回调文件的地址（头像地址直接给 Glide 加载）。
     */
    public static void upload(Context context, String objectKey, String localPath, UploadCallback callback) {
        put(STORAGE_HOST + objectKey, new File(localPath), callback);
    }

    /**
     * 日志文件按原文件名放到 dir 目录下，例如 temp/beltLogsV2/。
     */
    public static void upload(Context context, File file, String dir) {
        // dir is joined without a separator, so it must end in '/': "temp/beltLogsV2/" with
        // "a.log" gives STORAGE_HOST + "temp/beltLogsV2/a.log".
        put(STORAGE_HOST + dir + file.getName(), file, null);
    }

    /**
     * 止鼾报告的波形文件 Documents/wavMsgFile.txt，报告里记为 http://storage.example/ + objectKey。
     */
    public static void upload(Context context, String objectKey) {
        put(STORAGE_HOST + objectKey, new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/wavMsgFile.txt"), null);
    }

    /**
     * 同上，新版腰带的报告记为 http://media-bucket.example/ + objectKey。
     */
    public static void uploadWaveFile(Context context, String objectKey) {
        put(MEDIA_HOST + objectKey, new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/wavMsgFile.txt"), null);
    }

    private static void put(final String url, File file, final UploadCallback callback) {
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(file, MediaType.parse("application/octet-stream"))).build();
        LocalServer.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null exception message becomes the text "null" through string concatenation.
                if (callback != null) callback.onFailure("" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                // Closed before the callbacks because the body is never read; the status code
                // stays readable afterwards.
                response.close();
                if (callback == null) return;
                if (ok) {
                    // Passes the full URL, not the bare key: key "a/b.jpg" yields STORAGE_HOST +
                    // "a/b.jpg".
                    callback.onSuccess(url);
                } else {
                    callback.onFailure("upload failed: " + response.code());
                }
            }
        });
    }
}
