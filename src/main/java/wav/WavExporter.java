package wav;

import android.content.Context;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 波形文件上传：把本地文件以key存到文件服务器（http://storage.example/key）
 */
public class WavExporter {

    public static void export(Context context, final String key, final String localPath, final WavExportListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(localPath);
                if (!file.exists()) {
                    listener.onFailure("file not found: " + localPath);
                    return;
                }
                Request request = new Request.Builder().url("http://storage.example/" + key)
                        .put(RequestBody.create(file, MediaType.parse("text/plain"))).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        listener.onSuccess(key);
                    } else {
                        listener.onFailure(response.code() + "");
                    }
                } catch (Exception e) {
                    listener.onFailure(e.getMessage());
                }
            }
        }).start();
    }
}
