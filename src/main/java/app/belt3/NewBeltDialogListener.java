/*
 * Answers a confirm dialog for the new-firmware detection screen: confirming calls the screen's
 * stopDetection, and cancelling leaves detection running untouched.
 */
package app.belt3;

import com.calrorio.snoringcare.index.belt.NewBeltStartDetectionActivity;

import app.dialog.ConfirmListener;

public class NewBeltDialogListener implements ConfirmListener {
    public final NewBeltStartDetectionActivity activity;
    public NewBeltDialogListener(NewBeltStartDetectionActivity ctx) {
        activity=ctx;
    }
    @Override
    public void onConfirm() {
        activity.stopDetection();
    }
    @Override
    public void onCancel() {}
}
