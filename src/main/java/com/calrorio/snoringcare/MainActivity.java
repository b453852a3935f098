/*
 * Runs the app's main screen, which has four tab fragments shown one at a time in a single
 * container and a bottom bar of four TextView tabs, plus a set of one-off startup jobs in
 * onCreate. Each tab click repaints all four tabs and then commits a switch to that tab's cached
 * fragment. The Handler lets the report page ask for a fresh report page. After the UI is built,
 * onCreate sends requests for notices, announcements and a re-login check, and may upload one
 * leftover text file from each of two log folders. It also starts the OAID SDK and offers to
 * restore an interrupted report. A back press must be repeated within two seconds before the exit
 * broadcasts go out.
 */
package com.calrorio.snoringcare;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.calrorio.snoringcare.base.activity.SnoreBaseFragmentActivity;

import app.dialog.MessageDialogFragment;
import app.download.FileLister;
import app.belt.BeltReport;
import app.home.HomeFragment;
import app.mine.MineFragment;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.net2.NotificationApi;
import app.net2.ReLoginCallback;
import report.ReportChooserView;
import snore.storage.SnoreReportStore;
import app.tips.TipsPagerFragment;
import app.ui.AnnouncementCallback;
import app.ui.LatestMessageCallback;
import app.ui.NavigationClickListener;
import app.ui.OaidListener;
import app.ui.PreDetectionCallback;
import app.upload.FileUploader;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends SnoreBaseFragmentActivity{

    /**
     * The four pages are created once in onCreate and reused on every tab click; only reportPage
     * is ever replaced, and only by the handler below.
     */
    public HomeFragment snorePage;
    public TipsPagerFragment breathPage;
    public ReportChooserView reportPage;
    public MineFragment settingsPage;

    public TextView tabSnore;
    public TextView tabBreath;
    public TextView tabReport;
    public TextView tabSettings;

    public BluetoothAdapter bluetoothAdapter;

    public static final int INITIAL_STATE = 0;

    //接收其他页面带过来的事件
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what == 1 builds a new ReportChooserView and stores it in reportPage, so later
            // Report tab clicks, which read the field at click time, show this new instance; it
            // receives the same handler so it can ask for another swap.
            if (msg.what==1){
                reportPage = new ReportChooserView();
                reportPage.handler = handler;
                switchFragment(reportPage).commit();
            }
            // Returning false leaves the message unconsumed, so Handler.handleMessage also runs;
            // on a plain Handler that method does nothing.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status flag lets the layout draw underneath the system status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        baseSetContentView(R.layout.activity_main);
        hideNavigation(true);

        snorePage = new HomeFragment();
        breathPage = new TipsPagerFragment();
        reportPage = new ReportChooserView();
        // The report page gets the handler here, before it is ever shown, so it can send what == 1
        // back to this activity.
        reportPage.handler = handler;
        settingsPage = new MineFragment();

        tabSnore = findViewById(R.id.home_snore);
        tabBreath = findViewById(R.id.home_breath);
        tabReport = findViewById(R.id.home_report);
        tabSettings = findViewById(R.id.home_setting);

        // setCompoundDrawables draws each drawable inside its own bounds, and a freshly loaded
        // drawable has empty bounds, so every icon is given bounds equal to its minimum size;
        // without this the tab icons would not appear.
        final Drawable snoreActive = getResources().getDrawable(R.drawable.icon_snore_selected);
        snoreActive.setBounds(0,0,snoreActive.getMinimumWidth(),snoreActive.getMinimumHeight());
        final Drawable snoreNormal = getResources().getDrawable(R.drawable.icon_snore);
        snoreNormal.setBounds(0,0,snoreNormal.getMinimumWidth(),snoreNormal.getMinimumHeight());

        final Drawable breathActive = getResources().getDrawable(R.drawable.icon_breath_selected);
        breathActive.setBounds(0,0,breathActive.getMinimumWidth(),breathActive.getMinimumHeight());
        final Drawable breathNormal = getResources().getDrawable(R.drawable.icon_breath);
        breathNormal.setBounds(0,0,breathNormal.getMinimumWidth(),breathNormal.getMinimumHeight());

        final Drawable reportActive = getResources().getDrawable(R.drawable.icon_report_selected);
        reportActive.setBounds(0,0,reportActive.getMinimumWidth(),reportActive.getMinimumHeight());
        final Drawable reportNormal = getResources().getDrawable(R.drawable.icon_report);
        reportNormal.setBounds(0,0,reportNormal.getMinimumWidth(),reportNormal.getMinimumHeight());

        final Drawable settingsActive = getResources().getDrawable(R.drawable.icon_settings_selected);
        settingsActive.setBounds(0,0,settingsActive.getMinimumWidth(),settingsActive.getMinimumHeight());
        final Drawable settingsNormal = getResources().getDrawable(R.drawable.icon_settings);
        settingsNormal.setBounds(0,0,settingsNormal.getMinimumWidth(),settingsNormal.getMinimumHeight());

        // All four tab listeners follow one pattern and differ only in which tab is active: the
        // chosen tab gets its selected icon and blue #0066ff text, the other three get their
        // normal icon and grey #8e9aad text, then that tab's cached page is committed.
        tabSnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon goes in the second (top) slot of left, top, right, bottom, so it sits
                // above the tab label.
                tabSnore.setCompoundDrawables(null,snoreActive,null,null);
                tabBreath.setCompoundDrawables(null,breathNormal,null,null);
                tabReport.setCompoundDrawables(null,reportNormal,null,null);
                tabSettings.setCompoundDrawables(null,settingsNormal,null,null);
                tabSnore.setTextColor(Color.parseColor("#0066ff"));
                tabBreath.setTextColor(Color.parseColor("#8e9aad"));
                tabReport.setTextColor(Color.parseColor("#8e9aad"));
                tabSettings.setTextColor(Color.parseColor("#8e9aad"));
                switchFragment(snorePage).commit();
            }
        });

        tabBreath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSnore.setCompoundDrawables(null,snoreNormal,null,null);
                tabBreath.setCompoundDrawables(null,breathActive,null,null);
                tabReport.setCompoundDrawables(null,reportNormal,null,null);
                tabSettings.setCompoundDrawables(null,settingsNormal,null,null);
                tabSnore.setTextColor(Color.parseColor("#8e9aad"));
                tabBreath.setTextColor(Color.parseColor("#0066ff"));
                tabReport.setTextColor(Color.parseColor("#8e9aad"));
                tabSettings.setTextColor(Color.parseColor("#8e9aad"));
                switchFragment(breathPage).commit();
            }
        });

        tabReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSnore.setCompoundDrawables(null,snoreNormal,null,null);
                tabBreath.setCompoundDrawables(null,breathNormal,null,null);
                tabReport.setCompoundDrawables(null,reportActive,null,null);
                tabSettings.setCompoundDrawables(null,settingsNormal,null,null);
                tabSnore.setTextColor(Color.parseColor("#8e9aad"));
                tabBreath.setTextColor(Color.parseColor("#8e9aad"));
                tabReport.setTextColor(Color.parseColor("#0066ff"));
                tabSettings.setTextColor(Color.parseColor("#8e9aad"));
                // This reads the reportPage field at click time, so it shows whichever instance
                // the handler stored last.
                switchFragment(reportPage).commit();
            }
        });

        tabSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSnore.setCompoundDrawables(null,snoreNormal,null,null);
                tabBreath.setCompoundDrawables(null,breathNormal,null,null);
                tabReport.setCompoundDrawables(null,reportNormal,null,null);
                tabSettings.setCompoundDrawables(null,settingsActive,null,null);
                tabSnore.setTextColor(Color.parseColor("#8e9aad"));
                tabBreath.setTextColor(Color.parseColor("#8e9aad"));
                tabReport.setTextColor(Color.parseColor("#8e9aad"));
                tabSettings.setTextColor(Color.parseColor("#0066ff"));
                switchFragment(settingsPage).commit();
            }
        });

        // The snore page is shown first; the tab icons and colors keep whatever the layout gives
        // them until a tab is clicked.
        switchFragment(snorePage).commit();

        // The home fragment is given a HomeCallbackImpl, which is how it gets hold of this
        // activity.
        snorePage.callback = new HomeCallbackImpl(this);

        //我的设备跳转
        RelativeLayout myDeviceContainer = findViewById(R.id.my_device_container);
        myDeviceContainer.setOnClickListener(NavigationClickListener.INSTANCE_ZERO);

        //获取未读消息通知
        NotificationApi.loadNotifications(this, 1, 1, new LatestMessageCallback(this));

        //设备本地日志上传
        String beltLogRoot = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "beltLogs";
        // If the belt log folder is missing, it is created and nothing is uploaded. Otherwise
        // today's file name is built with the yyyy_MM_dd pattern. If that file does not exist yet,
        // the first .txt file listed is uploaded to temp/beltLogsV2/, so at most one file per
        // launch is sent, and only before today's log appears.
        File root = new File(beltLogRoot);
        if (!root.exists()){
            boolean  result = root.mkdirs();
            // The log line records the folder path and whether mkdirs succeeded.
            Log.d("TAG", String.format(Locale.CHINA,"PCM目录:%s -> %b",beltLogRoot,result));
        }else {
            String fileName = "android_belt_log_v2_" + DateFormat.format("yyyy_MM_dd", System.currentTimeMillis()) + ".txt";
            // This path uses a literal "/beltLogs/" instead of File.separator; on Android both
            // give the same path because the separator is "/".
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/beltLogs/" + fileName);
            if (!file.exists()){
                File oldFiles[] = FileLister.listFilesBySuffix(beltLogRoot,".txt");
                // A null or empty listing means there is nothing to send; only oldFiles[0] is
                // uploaded, and which file that is depends on the order FileLister returns.
                if (null!=oldFiles && oldFiles.length>0){
                    FileUploader.upload(this,oldFiles[0],"temp/beltLogsV2/");
                }
            }
        }

        // The breathData folder goes through the same create-or-upload flow, with today's breath
        // data file name as the check and temp/breathData/ as the upload target.
        String breathDataRoot = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "breathData";
        File breathDataDir = new File(breathDataRoot);
        if (!breathDataDir.exists()){
            boolean  result = breathDataDir.mkdirs();
            Log.d("TAG", String.format(Locale.CHINA,"PCM目录:%s -> %b",breathDataRoot,result));
        }else {
            String fileName = "android_breath_data_v2_" + DateFormat.format("yyyy_MM_dd", System.currentTimeMillis()) + ".txt";
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/breathData/" + fileName);
            if (!file.exists()){
                File oldFiles[] = FileLister.listFilesBySuffix(breathDataRoot,".txt");
                if (null!=oldFiles && oldFiles.length>0){
                    FileUploader.upload(this,oldFiles[0],"temp/breathData/");
                }
            }
        }
        //弹框公告通知
        AnnouncementCallback forceCallback = new AnnouncementCallback(this);
        // The map is empty, so the announcement request carries no parameters;
        // AnnouncementCallback handles the reply.
        HashMap<String,String> noticeParams = new HashMap<>();
        ApiClient.getInstance().getRequest(this, ApiUrls.obtainAnnouncementUrl,noticeParams,forceCallback);

        //OAID-SDK初始化
        MdidSdkHelper.InitSdk(this, true, new OaidListener(this, 0));

        //获取本地最新待处理报告（离线实时检测目录下报告数据需要上传）
        BeltReport report = SnoreReportStore.getInstance(this).getLatestPendingReport();
        // A pending report left by an interrupted offline run opens a dialog. It says the last
        // monitoring was cut short by a phone restart or a similar cause and asks whether to
        // restore the report, with buttons for restoring now or declining.
        if (null!=report){
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    "提示",
                    "由于手机系统重启或其他不可抗因素，导致上一次监测过程被强制中断，是否恢复报告？",
                    "马上恢复",
                    "不用了");
            // PreDetectionCallback is given the pending report so that the user's answer can act
            // on it.
            dialog.listener = new PreDetectionCallback(this, report);
            dialog.show(getSupportFragmentManager());
        }

        //检测是否需要重新登录(安全策略)
        HashMap<String,String> checkParams = new HashMap<>();
        // The re-login check goes through getPagedRequest with an empty map, unlike the
        // announcement's getRequest; ReLoginCallback receives the result.
        ApiClient.getInstance().getPagedRequest(this, ApiUrls.basicCheckUrl, checkParams, new ReLoginCallback(this));
    }

    //首页面板点击回调，HomeFragment 从这里取得 MainActivity
    public static class HomeCallbackImpl implements HomeFragment.HomeCallback {
        /**
         * This holds a strong reference to the activity for as long as the home fragment keeps
         * this callback.
         */
        public final MainActivity activity;

        public HomeCallbackImpl(MainActivity activity) {
            this.activity = activity;
        }
    }

    //不保存页面状态
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * This reports R.id.main_fragment to the base class as the fragment container id.
     */
    @Override
    public int getFragmentContainerId() {
        return R.id.main_fragment;
    }

    /**
     * This is the time of the last back press that showed the exit prompt. Because it starts at 0,
     * the first press always shows the prompt.
     */
    public long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, a press at time t shows the toast and sets exitTime = t. A second press
            // at t+1500 ms gives 1500 ≤ 2000 and sends the broadcasts, while a press at t+2500 ms
            // shows the toast again and restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(MainActivity.this, this.getResources().getString(R.string.main_exit_prompt), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // The general exit broadcast goes out first, then the one addressed to the login
                // screen.
                sendBroadcast(new Intent("com.darkbluesleep.snoringcare.exit.activity"));
                //主Activity被干掉时即将退出的Broadcast通知登录activity
                sendBroadcast(new Intent("com.darkbluesleep.snoringcare.login_exit.activity"));
            }
            // Back returns false without calling super, so the default back handling never runs;
            // apart from the toast, only the broadcasts act on the key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
