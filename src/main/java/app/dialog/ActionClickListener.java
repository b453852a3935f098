package app.dialog;

import android.view.View;

import app.belt3.TimeTextUpdater;
import app.detection.DetectionConfirmListener;
import app.callback.ReportAdviceCallback;
import app.download.NetworkUtil;
import app.download.PrefsHelper;
import app.notice.NetworkUnavailableRunnable;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.StartDetectionActivity;
import com.calrorio.snoringcare.index.belt.BeltStartDetectionActivity;
import com.calrorio.snoringcare.index.belt.NewBeltStartDetectionActivity;
import com.calrorio.snoringcare.mine.NameEditActivity;

import java.util.Objects;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                IntervalDialogFragment dialog = (IntervalDialogFragment) target;
                // With no listener the choice is not saved, but the dialog is still dismissed
                // below.
                IntervalDialogFragment.OnIntervalSelectedListener listener = dialog.listener;
                if (listener != null) {
                    // selectedIndex is 1-based, as bindViews stores it: index 4 reads
                    // delayOptions[3] = 1800000 ms.
                    long delayMillis = dialog.delayOptions[dialog.selectedIndex - 1];
                    String delayText = dialog.delayText;
                    // The listener's kind tells which start screen owns it
                    ControllerListener controller = (ControllerListener) listener;
                    // Kind 3 comes from the BeltStartDetectionActivity constructor. Every other
                    // kind is treated as NewBeltStartDetectionActivity, so a listener built by any
                    // other constructor fails the cast.
                    switch (controller.kind) {
                        case 3: {
                            BeltStartDetectionActivity activity = (BeltStartDetectionActivity) controller.target;
                            Objects.requireNonNull(activity);
                            // The delay is stored as a decimal string under the key
                            // IntervalDialogFragment reads back. The activity is then told to
                            // apply it, and the label is refreshed on the UI thread.
                            PrefsHelper.putString(activity, "BELT_FIRST_ACTION_INTERVAL", String.valueOf(delayMillis));
                            activity.applyFirstActionInterval();
                            activity.runOnUiThread(new TimeTextUpdater(activity, delayMillis, delayText));
                            break;
                        }
                        default: {
                            NewBeltStartDetectionActivity activity = (NewBeltStartDetectionActivity) controller.target;
                            Objects.requireNonNull(activity);
                            PrefsHelper.putString(activity, "BELT_FIRST_ACTION_INTERVAL", String.valueOf(delayMillis));
                            activity.applyFirstActionInterval();
                            activity.runOnUiThread(new TimeTextUpdater(activity, delayMillis, delayText));
                            break;
                        }
                    }
                }
                dialog.dismiss();
                break;
            }
            case 1: {
                StartDetectionActivity activity = (StartDetectionActivity) target;
                int defaultValue = StartDetectionActivity.initialStatus;
                // Without a network, only a notice runnable is posted and nothing else happens.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    activity.runOnUiThread(new NetworkUnavailableRunnable(activity));
                } else {
                    long currentTimeMillis = System.currentTimeMillis() - activity.startTime;
                    // 10800000 ms is three hours; only sessions running longer than that reach the
                    // report steps.
                    if (currentTimeMillis > 10800000L) {
                        // The first click past three hours stops the service and sets
                        // pendingDialog, and a later click then uploads the report. If
                        // serviceIntent is null and pendingDialog is unset, the click does
                        // nothing.
                        if (activity.pendingDialog) {
                            androidx.appcompat.widget.j_2.uploadReport(activity, activity.snoreReport, new ReportAdviceCallback(activity));
                        } else if (activity.serviceIntent != null) {
                            activity.stopService(activity.serviceIntent);
                            activity.pendingDialog = true;
                        }
                    } else {
                        // Sessions of three hours or less get a confirmation dialog instead, and
                        // DetectionConfirmListener receives the answer.
                        String string = activity.getResources().getString(R.string.dj);
                        MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(string, activity.getResources().getString(R.string.dh), activity.getResources().getString(R.string.dk), activity.getResources().getString(R.string.di));
                        messageDialog.listener = new DetectionConfirmListener(activity);
                        messageDialog.show(activity.getSupportFragmentManager());
                    }
                }
                break;
            }
            // Action 2 empties the name input of NameEditActivity.
            default:
                ((NameEditActivity) target).nameInput.setText("");
                break;
        }
    }

    public ActionClickListener(StartDetectionActivity activity) {
        this.action = 1;
        this.target = activity;
    }

    public ActionClickListener(NameEditActivity nameEditActivity) {
        this.action = 2;
        this.target = nameEditActivity;
    }

    public ActionClickListener(IntervalDialogFragment dialog) {
        this.action = 0;
        this.target = dialog;
    }
}
