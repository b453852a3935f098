/*
 * Hosts the belt's two tabs, guidance and report. It switches fragments into one container and
 * restyles the tab labels through selectTab. A report is shown from the tab, from a launch extra
 * "toReport" equal to "go", or from a reload broadcast handled by ReloadReportBroad. That
 * broadcast's reloadReport code also drives the loading, failure and no-report dialogs built in
 * onCreate. On start it looks for a report left pending by an interrupted session and, if the user
 * agrees, writes its collections to a file and broadcasts it to itself as a loaded report.
 */
package com.calrorio.snoringcare.index.belt;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseFragmentActivity;

import app.belt.BeltClient;
import app.belt2.BeltGuideFragment;
import app.belt.DataHub;
import app.dialog.ConfirmDialogFragment;
import app.dialog.ConfirmListener;
import app.dialog.MessageDialogFragment;
import app.dialog.PlaceholderDialogFragment;
import app.download.SnoreUtils;
import app.belt.BeltReport;
import app.report3.ReportFragment;
import newreport.NewReportFragment;
import app.sensor.control.ServiceRegistry;
import app.sleep.SleepReport;
import snore.storage.SnoreReportStore;

import java.io.File;

/**
 * 腰带
 */
public class BeltPreDetectionActivity extends SnoreBaseFragmentActivity {
    public TextView detectTab;// 检测标签
    public TextView reportTab;// 报告标签
    public BeltGuideFragment detectFragment;
    /**
     * These are created once in onCreate. The receiver replaces them with fresh instances for each
     * report it shows.
     */
    public ReportFragment oldReportFragment;
    public NewReportFragment newReportFragment;// 报告页

    /**
     * Shown for reload code 2 and dismissed for codes 1, 3 and 4.
     */
    public PlaceholderDialogFragment progressDialog;// 加载等待状态
    public ConfirmDialogFragment loadFailDialog;// 数据加载失败
    public ConfirmDialogFragment noReportDialog;// 当日无数据
    public ReloadReportBroad reloadReceiver;// 报告重新加载接收器

    /**
     * 退出动画
     */
    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen below; this screen leaves with actionsheet_dialog_out.
        overridePendingTransition(0, R.anim.actionsheet_dialog_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.belt_main);

        hideNavigation(false);

        textViewCenter.setText("鼾声监测");// 设置标题

        // 检测碎片、报告详情
        detectFragment = new BeltGuideFragment();
        oldReportFragment = new ReportFragment();
        newReportFragment = new NewReportFragment();

        detectTab = (TextView) this.findViewById(R.id.icon_forefoot);
        reportTab = (TextView) this.findViewById(R.id.top_text_title);

        detectTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectTab(0);
                String startTest = getResources().getString(R.string.toins_res);
                textViewCenter.setText(startTest);
                switchFragment(detectFragment).commit();// 替换当前碎片
            }
        });

        // 查看报告
        reportTab.setOnClickListener(new View.OnClickListener() {
            // If the shared BeltClient supports write mode, a report version of exactly 1 shows
            // oldReportFragment and any other version shows newReportFragment. Without write mode,
            // oldReportFragment is used.
            @Override
            public void onClick(View arg0) {
                selectTab(1);
                String toreport = getResources().getString(R.string.toreport);
                textViewCenter.setText(toreport);// 设置标题
                if (((BeltClient) DataHub.getInstance(BeltPreDetectionActivity.this).delegate).supportsWriteMode()) {
                    if (ServiceRegistry.dataChannel.getReportVersion() == 1) {// 去加载旧报告
                        // 选择碎片 显示 oldReportFragment
                        switchFragment(oldReportFragment).commit();
                    } else {// 加载新的报告
                        switchFragment(newReportFragment).commit();
                    }
                } else {
                    switchFragment(oldReportFragment).commit();
                }

            }
        });

        // 进来直接 查看报告
        if ("go".equals(getIntent().getStringExtra("toReport"))) {
            // On this launch path a version above 1 goes to newReportFragment and 1 or below to
            // oldReportFragment. Each is given ServiceRegistry.dataChannel as its reportData.
            selectTab(1);

            // 设置报告数据
            if (ServiceRegistry.dataChannel.getReportVersion() > 1) {
                newReportFragment.reportData = ServiceRegistry.dataChannel;
                switchFragment(newReportFragment).commit();// 显示碎片
            } else {
                oldReportFragment.reportData = ServiceRegistry.dataChannel;
                switchFragment(oldReportFragment).commit();
            }
            // This overwrites the extra on the same Intent object, so later getIntent() reads in
            // this instance no longer see "go".
            getIntent().putExtra("toReport", "");// 清除标识
        } else {// 默认显示引导碎片
            switchFragment(detectFragment).commit();// 显示BeltGuideFragment引导碎片
        }

        reloadReceiver = new ReloadReportBroad();
        IntentFilter filter = new IntentFilter();

        // onReceive matches this same action string, and the recovery broadcast below sends it.
        filter.addAction("com.darkbluesleep.snore_belt.reload_report");
        // The receiver is registered before any path below can send the reload broadcast. This
        // screen's own broadcast is what ends up showing the report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the receiver is registered as not exported, so only broadcasts
            // from this app reach it. The recovery intent also names this package.
            registerReceiver(reloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(reloadReceiver, filter);
        }

        // All three dialogs are built once up front, so the receiver can show or dismiss them for
        // any later status code.
        progressDialog = new PlaceholderDialogFragment();
        loadFailDialog = ConfirmDialogFragment.newInstance("提示", "报告加载失败，请退出重试", "确定");
        noReportDialog = ConfirmDialogFragment.newInstance("提示", "该日期下没有报告", "确定");

        // 是否有异常退出报告
        final BeltReport report = SnoreReportStore.getInstance(this).getLatestPendingReport();// 读取异常报告
        // Both dialog answers call markReported with the pending report's startTime; only
        // confirming rebuilds and shows it.
        if (report != null) {// 查看有异常数据
            MessageDialogFragment dialog = MessageDialogFragment.newInstance("提示",// 标题
                    "由于手机系统重启或其他不可抗因素，导致上一次监测过程被强制中断，是否恢复报告？",// 内容
                    "马上恢复", "不用了");
            dialog.listener = new ConfirmListener() {
                @Override
                public void onConfirm() {// 跳转到报告
                    selectTab(1);
                    String toReport = getResources().getString(R.string.toreport);
                    textViewCenter.setText(toReport);
                    SnoreReportStore.getInstance(BeltPreDetectionActivity.this).markReported(report.startTime);

                    // 写入音频信息文件
                    File wavMsgFile = new File(BeltPreDetectionActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/wavMsgFile.txt");
                    // The report's status, wav and sleeping-position collections are written as
                    // the lines of wavMsgFile.txt under the app's external Documents directory.
                    SnoreUtils.writeLinesToFile(new String[]{
                            report.beltStatusCollection, report.beltWavCollection, report.stringSleepingPosition}, wavMsgFile, false);

                    SleepReport beltReportBean = new SleepReport(report);
                    // Broadcasting status 1 with the serialized SleepReport hands the display to
                    // ReloadReportBroad, which picks the fragment by report version.
                    final Intent intent = new Intent("com.darkbluesleep.snore_belt.reload_report");
                    intent.putExtra("reloadReport", 1);
                    intent.putExtra("beltReportBean", beltReportBean);// 传递报告
                    intent.setPackage(getPackageName());

                    sendBroadcast(intent);
                }

                @Override
                public void onCancel() {// 不用了,之前的就不要了
                    SnoreReportStore.getInstance(BeltPreDetectionActivity.this).markReported(report.startTime);
                }
            };
            dialog.show(getSupportFragmentManager());
        }
    }


    /**
     * 切换标签选中状态
     */
    public final void selectTab(int index) {

        // setCompoundDrawables draws with each drawable's current bounds, so every icon first gets
        // its minimum size as its bounds. Without bounds, nothing would be drawn.
        Drawable markImage = this.getResources().getDrawable(R.mipmap.belt_mark);
        markImage.setBounds(0, 0, markImage.getMinimumWidth(), markImage.getMinimumHeight());
        Drawable unMarkImage1 = this.getResources().getDrawable(R.mipmap.ble_mark);
        unMarkImage1.setBounds(0, 0, unMarkImage1.getMinimumWidth(), unMarkImage1.getMinimumHeight());

        Drawable markImage1 = this.getResources().getDrawable(R.mipmap.belt_mark1);
        markImage1.setBounds(0, 0, markImage1.getMinimumWidth(), markImage1.getMinimumHeight());
        Drawable unMarkImage3 = this.getResources().getDrawable(R.mipmap.ble_mark1);
        unMarkImage3.setBounds(0, 0, unMarkImage3.getMinimumWidth(), unMarkImage3.getMinimumHeight());

        // Index 0 highlights the detect tab and 1 the report tab: the chosen tab turns #0066ff and
        // the other #8e9aad. Any other index leaves both unchanged.
        if (index == 0) {
            detectTab.setCompoundDrawables(null, markImage, null, null);// 设置上方的图标
            reportTab.setCompoundDrawables(null, unMarkImage3, null, null);
            detectTab.setTextColor(Color.parseColor("#0066ff"));
            reportTab.setTextColor(Color.parseColor("#8e9aad"));
        } else if (index == 1) {
            detectTab.setCompoundDrawables(null, unMarkImage1, null, null);
            reportTab.setCompoundDrawables(null, markImage1, null, null);
            detectTab.setTextColor(Color.parseColor("#8e9aad"));
            reportTab.setTextColor(Color.parseColor("#0066ff"));
        }
    }

    // 不保存状态
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.content_frame;
    }

    @Override
    public void onDestroy() {
        if (reloadReceiver != null) {
            unregisterReceiver(reloadReceiver);
        }
        super.onDestroy();
    }

    /**
     * 报告接收器
     */
    public class ReloadReportBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // reloadReport codes: 1 shows the carried report, 2 opens the loading dialog, and 3 or
            // 4 close it and show the failure or no-report notice. A missing extra reads as 0, and
            // 0 or any other code does nothing.
            if ("com.darkbluesleep.snore_belt.reload_report".equals(intent.getAction())) {// 重新加载报告

                int reportStatus = intent.getIntExtra("reloadReport", 0);
                if (reportStatus == 1) {// 加载成功
                    SleepReport beltReportBean = (SleepReport) intent.getSerializableExtra("beltReportBean");
                    // If the report is missing, the fragment switch is skipped, but the loading
                    // dialog is still dismissed below.
                    if (beltReportBean != null) {
                        // 设置数据并显示碎片
                        if (beltReportBean.getReportVersion() > 1) {
                            // Each report gets a new fragment. commitAllowingStateLoss lets the
                            // switch go through after the activity's state has been saved, where
                            // commit would throw IllegalStateException.
                            newReportFragment = new NewReportFragment();
                            newReportFragment.reportData = beltReportBean;
                            switchFragment(newReportFragment).commitAllowingStateLoss();
                        } else {
                            oldReportFragment = new ReportFragment();
                            oldReportFragment.reportData = beltReportBean;
                            switchFragment(oldReportFragment).commitAllowingStateLoss();
                        }
                    }
                    // Any exception from dismissing or showing a dialog is only printed, so the
                    // receiver returns normally.
                    try {// 隐藏加载框
                        progressDialog.dismissDialog(false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (reportStatus == 2) {// 正在加载
                    progressDialog.show(getSupportFragmentManager());
                } else if (reportStatus == 3) {// 报告加载失败
                    try {
                        progressDialog.dismissDialog(false, false);
                        loadFailDialog.show(getSupportFragmentManager());// 提示框
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (reportStatus == 4) {// 该日无报告
                    try {
                        progressDialog.dismissDialog(false, false);
                        noReportDialog.show(getSupportFragmentManager());// 提示框
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent backIntent = new Intent(this, MainActivity.class);
            startActivity(backIntent);
            finish();
        }
        // Back opens MainActivity and finishes this screen. Every key, back or not, returns false
        // without reaching super.
        return false;
    }
}
