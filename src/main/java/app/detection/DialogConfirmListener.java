/*
 * Confirmation for the low-memory warning: confirming opens the detection page, and cancelling
 * stays on the tips page.
 */
package app.detection;

import android.content.Intent;

import com.calrorio.snoringcare.index.ChargingTipsActivity;
import com.calrorio.snoringcare.index.StartDetectionActivity;

import app.dialog.ConfirmListener;

/**
 * 内存不足提示：继续使用则进入检测页面
 */
public class DialogConfirmListener implements ConfirmListener {
    public final ChargingTipsActivity activity;

    public DialogConfirmListener(ChargingTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.startActivity(new Intent(activity, StartDetectionActivity.class));
        // The tips page is finished, so back from detection skips it.
        activity.finish();
    }

    @Override
    public void onCancel() {
    }
}
