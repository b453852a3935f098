/*
 * Confirmation callback for the short-session stop warning: confirming stops the activity's
 * detection, while cancelling does nothing, so detection keeps running.
 */
package app.belt3;

import com.calrorio.snoringcare.index.belt.BeltStartDetectionActivity;

import app.dialog.ConfirmListener;

public class BeltDialogListener implements ConfirmListener {
    public final BeltStartDetectionActivity activity;
    public BeltDialogListener(BeltStartDetectionActivity ctx) {
        activity=ctx;
    }
    @Override
    public void onConfirm() {
        BeltStartDetectionActivity activity1 = this.activity;
        int value = BeltStartDetectionActivity.DEFAULT_STATE;
        activity1.stopDetection();
    }
    @Override
    public void onCancel() {}
}
