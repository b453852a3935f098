/*
 * Confirmation for ending detection early: confirming stops the detection service, and cancelling
 * leaves it running.
 */
package app.detection;

import com.calrorio.snoringcare.index.StartDetectionActivity;

import app.dialog.ConfirmListener;

/**
 * 不足 3 小时结束检测的确认：确定则停止检测服务（服务结束时生成临时报告）
 */
public class DetectionConfirmListener implements ConfirmListener {
    public final StartDetectionActivity activity;

    public DetectionConfirmListener(StartDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Does nothing when no service was started and serviceIntent is still null.
        if (activity.serviceIntent != null) {
            activity.stopService(activity.serviceIntent);
        }
    }

    @Override
    public void onCancel() {
    }
}
