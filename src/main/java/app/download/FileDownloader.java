/*
 * Saves a URL's content to a local file on a new background thread and reports through
 * DownloadListener from that thread. Each call gets its own thread, so callers must switch to the
 * UI thread themselves. A call ends with one onError or one onComplete, and there may be
 * onProgress calls before that.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.http.LocalServer;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载：在子线程中把url的内容保存到本地文件，结果通过DownloadListener回调（回调在子线程）
 */
public class FileDownloader {

    public interface DownloadListener {
        void onProgress(int progress);

        void onComplete();

        void onError();
    }

    private static FileDownloader instance;

    /**
     * synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void download(final String url, final String destPath, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 空地址或无效地址（如" "）直接回调失败
                Request request;
                try {
                    // A null or malformed URL makes the builder throw, and that is reported as
                    // onError.
                    request = new Request.Builder().url(url.trim()).build();
                } catch (Exception e) {
                    listener.onError();
                    return;
                }
                // try-with-resources closes the response on every path out of the block.
                try (Response response = LocalServer.client().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        listener.onError();
                        return;
                    }
                    // contentLength is -1 when the server does not send a length, and then no
                    // progress is reported.
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(new File(destPath));
                    byte[] buffer = new byte[4096];
                    long sum = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Multiplying as long avoids int overflow; with 2048 of 8192 bytes the
                            // progress is 25.
                            listener.onProgress((int) (sum * 100 / total));
                        }
                    }
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError();
                    return;
                }
                // Reached only when no exception occurred and the status was a success.
                listener.onComplete();
            }
        }).start();
    }
}
