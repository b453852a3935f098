/*
 * Screen that shows one new-style report for the date passed as report_date. onCreate registers a
 * receiver for the reload_report broadcast, starts ReportApi.uploadReport for that date and shows
 * a loading dialog. Each later broadcast carries a reloadReport state, and the receiver answers it
 * by showing a NewReportFragment with the report data, re-showing the loading dialog, or showing a
 * failure or no-report dialog. The receiver stays registered from onCreate until onDestroy.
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

import app.dialog.ConfirmDialogFragment;
import app.dialog.PlaceholderDialogFragment;

import app.net2.ReportApi;

import newreport.NewReportFragment;

import app.sleep.SleepReport;

/**
 * 新的 鼾声报告
 */
public class BeltHistoryNewReportActivity extends SnoreBaseFragmentActivity {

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
        // From API 33, a receiver for a broadcast that the system does not send must state whether
        // it is exported. Registering it as not exported limits it to broadcasts from this app;
        // older releases use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(reloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(reloadReceiver, intentFilter);
        }

        String reportDate = getIntent().getStringExtra("report_date");
        // The receiver is registered before this request starts, so it is already listening when
        // state broadcasts begin.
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
        // Unregisters the receiver from onCreate before teardown, so no later state broadcast
        // reaches a destroyed screen.
        unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }

    public class ReloadReportFromLocalDBBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.darkbluesleep.snore_belt.reload_report".equals(intent.getAction())) {
                // A missing reloadReport extra reads as 0, which matches no case and is ignored.
                // State 1 carries the report, 2 asks for loading, 3 means failure and 4 means
                // there is no report for the date.
                int state = intent.getIntExtra("reloadReport", DEFAULT_VALUE);
                switch (state) {
                    case 1:
                        NewReportFragment fragment = new NewReportFragment();
                        fragment.reportData = (SleepReport) intent.getSerializableExtra("beltReportBean");
                        // commitAllowingStateLoss lets the fragment swap go through even when the
                        // broadcast arrives after the activity has saved its state, where a plain
                        // commit would throw.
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
                        try {
                            loadingDialog.dismissDialog(false, false);
                            failedDialog.show(getSupportFragmentManager());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Dismissing and showing are wrapped so that an exception, such as one
                        // from a dialog already dismissed by an earlier state, is printed instead
                        // of ending the receiver.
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
