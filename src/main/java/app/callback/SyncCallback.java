/*
 * Logs the outcome of a report sync: onValueRemoved is logged as success and onValueUpdated as
 * failure, with the returned text. Nothing is shown to the user.
 */
package app.callback;

import android.util.Log;

import com.calrorio.snoringcare.index.StartDetectionActivity;

import listener.StringIntListener;

/**
 * 报告同步（syncSnoreReport）的结果，只记录日志
 */
public class SyncCallback implements StringIntListener {
    public final StartDetectionActivity activity;

    public SyncCallback(StartDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueRemoved(String value, int code) {
        Log.d("SyncCallback", "同步成功: " + value);
    }

    @Override
    public void onValueUpdated(String value, int code) {
        Log.e("SyncCallback", "同步失败: " + value);
    }
}
