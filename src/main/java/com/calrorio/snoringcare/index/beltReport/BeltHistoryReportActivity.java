/*
 * Screen that shows one old-style report for the date passed as report_date, listening for the
 * same reload_report action. onCreate registers the receiver, starts ReportApi.uploadReport for
 * that date and then shows a loading dialog. The reloadReport state in each broadcast chooses the
 * outcome: a SleepDetailFragment filled from the beltReportBean extra, the loading dialog again,
 * or a failure or no-report dialog. The receiver is removed in onDestroy.
 */
package com.calrorio.snoringcare.index.beltReport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseFragmentActivity;

import app.report3.SleepDetailFragment;

import app.dialog.ConfirmDialogFragment;
import app.dialog.PlaceholderDialogFragment;

import app.net2.ReportApi;

import app.sleep.SleepReport;

/**
 * 旧的 鼾声报告
 */
public class BeltHistoryReportActivity extends SnoreBaseFragmentActivity {

    public ReloadReportFromLocalDBBroad reloadReceiver;

    public PlaceholderDialogFragment loadingDialog;
    public ConfirmDialogFragment failedDialog;
    public ConfirmDialogFragment emptyDialog;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_sport_main);
        hideNavigation(false);
        String report = this.getResources().getString(R.string.snore_report);
        textViewCenter.setText(report);

        reloadReceiver = new ReloadReportFromLocalDBBroad();
        IntentFilter intentFilter = new IntentFilter("com.darkbluesleep.snore_belt.reload_report");
        // API 33 and later require an exported flag when registering for a broadcast the system
        // does not send, and this receiver is marked not exported. Earlier releases fall back to
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(reloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(reloadReceiver, intentFilter);
        }

        String reportDate = getIntent().getStringExtra("report_date");
        // Registration comes first, so every state broadcast about this request finds the receiver
        // in place. The dialogs are created before any broadcast can use them, because this runs
        // on the main thread.
        ReportApi.uploadReport(this, reportDate);

        loadingDialog = new PlaceholderDialogFragment();
        failedDialog = ConfirmDialogFragment.newInstance(
                "提示", "报告加载失败，请退出重试", "确定"
        );
        emptyDialog = ConfirmDialogFragment.newInstance(
                "提示", "该日期下没有报告", "确定"
        );
        loadingDialog.show(getSupportFragmentManager());
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreate, so broadcasts stop reaching this activity
        // once it is destroyed.
        unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }

    public class ReloadReportFromLocalDBBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.darkbluesleep.snore_belt.reload_report".equals(intent.getAction())) {
                // Without a reloadReport extra the state is 0, which no case handles, so the
                // broadcast is ignored.
                int state = intent.getIntExtra("reloadReport", DEFAULT_VALUE);
                switch (state) {
                    case 1:
                        SleepDetailFragment fragment = new SleepDetailFragment();
                        // The report arrives as a Serializable extra and is cast to SleepReport; a
                        // missing extra leaves sleepRecord null.
                        fragment.sleepRecord = (SleepReport) intent.getSerializableExtra("beltReportBean");
                        // commitAllowingStateLoss is used because a broadcast can arrive after
                        // onSaveInstanceState, where commit() would throw.
                        switchFragment(fragment).commitAllowingStateLoss();
                        try {
                            loadingDialog.dismissDialog(false, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        loadingDialog.show(getSupportFragmentManager());
                        break;
                    case 3:
                        // Dismissal comes before the result dialog so only one dialog remains. Any
                        // exception, such as a repeat dismissal, is printed and the receiver
                        // carries on.
                        try {
                            loadingDialog.dismissDialog(false, false);
                            failedDialog.show(getSupportFragmentManager());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            loadingDialog.dismissDialog(false, false);
                            emptyDialog.show(getSupportFragmentManager());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.frame_sportmain;
    }
}
