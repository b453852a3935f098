/*
 * Shows a short toast saying the network is unavailable. Post it to the UI thread, since a Toast
 * needs a looper.
 */
package app.notice;

import android.app.Activity;
import android.widget.Toast;

/**
 * 没有网络时提示（在 UI 线程运行）
 */
public class NetworkUnavailableRunnable implements Runnable {
    public final Activity activity;

    public NetworkUnavailableRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "网络不可用，请连接网络后再结束检测", Toast.LENGTH_SHORT).show();
    }
}
