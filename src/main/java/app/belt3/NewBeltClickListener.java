/*
 * Click handler for the detection page's buttons; the action code chosen at construction picks the
 * branch. Stopping checks the network first, then the session length. Sessions under 10 minutes
 * ask for confirmation through NewBeltDialogListener, and longer sessions call stopDetection
 * directly. The strength and interval dialogs send their results to NewBeltStrengthListener and
 * ControllerListener.
 */
package app.belt3;

import android.view.View;

import com.calrorio.snoringcare.index.belt.NewBeltStartDetectionActivity;
import beltui.NewBeltTask;

import app.dialog.ControllerListener;
import app.dialog.IntervalDialogFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.StrengthDialogFragment;
import app.download.NetworkUtil;

public final class NewBeltClickListener implements View.OnClickListener {
    public final int action;
    public final NewBeltStartDetectionActivity activity;
    @Override
    public final void onClick(View view) {
        // Action 0 stops or warns, action 1 opens the strength dialog, and any other value opens
        // the interval dialog.
        switch (action) {
            case 0: {
                if (!NetworkUtil.isNetConnection(activity)) {
                    // When offline, BeltTask kind 1 shows the network toast on the UI thread.
                    activity.runOnUiThread(new NewBeltTask(activity, 1));
                } else if (System.currentTimeMillis() - activity.detectionStartTime < 600000L) {
                    MessageDialogFragment dialog = MessageDialogFragment.newInstance("温馨提示",
                            "检测时间小于10分钟，将不会生成止鼾报告，确定停止本次检测吗？", "确定", "取消");
                    // Confirming calls the same stopDetection as the branch below; cancelling
                    // leaves detection running.
                    dialog.listener = new NewBeltDialogListener(activity);
                    dialog.show(activity.getSupportFragmentManager());
                } else {
                    activity.stopDetection();
                }
                return;
            }
            case 1: {
                StrengthDialogFragment dialog = new StrengthDialogFragment();
                dialog.listener = new NewBeltStrengthListener(activity);
                // The dialog sits at the bottom and can't be dismissed by back or an outside tap,
                // so it closes only through a choice.
                dialog.bottomGravity = true;
                dialog.cancelable = false;
                dialog.show(activity.getSupportFragmentManager());
                // Set while the dialog is open; BeltStrengthListener clears it when a strength is
                // chosen.
                activity.stopped = true;
                return;
            }
            default: {
                IntervalDialogFragment dialog = new IntervalDialogFragment();
                dialog.listener = new ControllerListener(activity);
                dialog.bottomGravity = true;
                dialog.cancelable = false;
                // The background is dimmed to 70 percent.
                dialog.dimAmount = .7f;
                dialog.show(activity.getSupportFragmentManager());
            }
        }
    }
    public NewBeltClickListener(NewBeltStartDetectionActivity ctx, int i) {
        action = i;
        activity = ctx;
    }
}
