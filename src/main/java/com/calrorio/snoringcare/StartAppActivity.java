/*
 * Acts as the launch gate before any other screen. It exits at once if it is not the root of its
 * task. Otherwise it checks the stored privacy consent flag: without consent it shows the policy
 * dialog, where agreeing saves "1" and cancelling closes the app; with consent it clears the
 * launcher badge and waits one second on a worker thread. Both paths end by sending INIT_FLAG to
 * uiHandler. That handler sets up analytics, OAID and crash reporting, requests the shop address,
 * then opens the guide or the main screen and finishes.
 */
package com.calrorio.snoringcare;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import com.bun.miitmdid.core.JLibrary;
import com.calrorio.snoringcare.guide.GuideActivity;
import com.tencent.bugly.crashreport.CrashReport;

import app.dialog.ConfirmListener;
import app.dialog.PrivacyPolicyDialogFragment;
import app.download.PrefsHelper;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.stat.DelayedSendTask;
import app.stat.ProcessUtils;
import app.stat.SdkState;
import stat.StartTask;
import app.stat.StatCore;
import app.ui.ShopCallback;

import java.util.HashMap;

public class StartAppActivity extends FragmentActivity {

    public static final int INITIAL_STATE = 0;

    /**
     * This is the single message code both startup paths send to uiHandler to run initialization.
     */
    private static final int INIT_FLAG = 10001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断是否是第一次开启应用
        if (!isTaskRoot()) {
            // When other activities already sit below this one in its task, it closes without
            // running the startup flow.
            finish();
            return;
        }

        String isPolicyDialogShow = PrefsHelper.getPublicString(this, "SC_USER_POLICY_DIALOG");

        // Any value other than "1", including a missing value, counts as no consent, so the dialog
        // is shown and no SDK starts until the user agrees.
        if (!"1".equals(isPolicyDialogShow)){//是否一个已经同意了，没同意的话，那么不做初始化操作
            PrivacyPolicyDialogFragment fragment = new PrivacyPolicyDialogFragment();
            fragment.agreementListener = new ConfirmListener() {
                @Override
                public void onConfirm() {
                    //进行初始化操作
                    PrefsHelper.putPublicString(StartAppActivity.this, "SC_USER_POLICY_DIALOG","1");
                    Message message = new Message();
                    message.what = INIT_FLAG;
                    uiHandler.sendMessage(message);
                }

                @Override
                public void onCancel() {
                    finish();
                }
            };
            fragment.show(getSupportFragmentManager());
        }else{//同意过，那么不需要进行弹窗操作
            try {
                //清除桌面角标
                try {
                    // A count of 0 removes the launcher badge. A ShortcutBadgeException is logged
                    // only when DEBUG logging is enabled for that tag, and any other exception is
                    // caught by the outer try, so launch goes on either way.
                    ShortcutBadger.applyCountOrThrow(this, 0);
                } catch (ShortcutBadgeException badgeException) {
                    if (Log.isLoggable("ShortcutBadger", Log.DEBUG)) {
                        Log.d("ShortcutBadger", "Unable to execute badge", badgeException);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
           // The worker thread sleeps 1000 ms and then posts INIT_FLAG; the wait happens off the
           // main thread. If the sleep is interrupted, the message is never sent.
           new Thread(new Runnable() {
                @Override
                public void run() {
                try {
                    //停留几秒
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.what = INIT_FLAG;
                    uiHandler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * The Handler is created while the activity is constructed, so it uses the main thread's
     * looper, and INIT_FLAG from either path is handled on the main thread.
     */
    public final Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == INIT_FLAG){
                //百度统计初始化
                StatCore.getInstance();
                SdkState.getInstance();
                // enabled is set before the isActive check further down.
                SdkState.enabled = true;
                Context context = getApplicationContext();
                if (context != null) {
                    StatCore.getInstance();
                    //调用栈中是否有Application的onCreate
                    boolean fromApplication = false;
                    // This scans the current call stack for an onCreate frame whose class extends
                    // Application; classes that cannot be loaded are skipped. The result travels
                    // into StartTask as fromApplication.
                    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                    for (StackTraceElement element : stackTrace) {
                        String methodName = element.getMethodName();
                        if (TextUtils.isEmpty(methodName) || !methodName.equals("onCreate")) {
                            continue;
                        }
                        Class<?> elementClass = null;
                        try {
                            elementClass = Class.forName(element.getClassName());
                        } catch (Throwable ignored) {
                        }
                        if (elementClass != null && Application.class.isAssignableFrom(elementClass)) {
                            fromApplication = true;
                            break;
                        }
                    }
                    String processName = ProcessUtils.getProcessName(context);
                    // The statistics setup runs only when the process name is empty or does not
                    // contain "helios".
                    if (TextUtils.isEmpty(processName) || !processName.contains("helios")) {
                        StatCore manager = StatCore.getInstance();
                        manager.init(context);
                        StatCore.getInstance();
                        // The delayed send is posted at most once per manager, guarded by
                        // started. It also needs the "bplus" preference (default true)
                        // and the SDK to be enabled, and it runs 5000 ms later.
                        if (context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).getBoolean("bplus", true)
                                && SdkState.getInstance().isActive() && !manager.started) {
                            // started is set only after the post succeeds, so a missing
                            // coreHandler leaves it false and a later run may post again.
                            Handler delayHandler = manager.coreHandler;
                            if (delayHandler != null) {
                                delayHandler.postDelayed(new DelayedSendTask(manager, context), 5000L);
                                manager.started = true;
                            }
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        // The start event is posted to analyzeHandler with the current time and
                        // the fromApplication flag.
                        manager.analyzeHandler.post(new StartTask(manager, context, currentTimeMillis, fromApplication));
                    }
                }
                //OAID读取
                try {
                    // A failure while initializing the OAID library is only printed, so the rest
                    // of startup still runs.
                    JLibrary.InitEntry(getApplicationContext());
                } catch (Exception e){
                    e.printStackTrace();
                }
                //搜集Crash日志
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

                //商城信息(获取商城地址)
                ShopCallback shopCallback = new ShopCallback(StartAppActivity.this);
                // The shop request is sent with no parameters; ShopCallback handles the reply.
                HashMap<String,String> params = new HashMap<>();
                ApiClient.getInstance().getRequest(StartAppActivity.this, ApiUrls.obtainShopUrl,params,shopCallback);

                //是否启动指导页面
                SharedPreferences sp = getSharedPreferences("snore_public_shared_xml", MODE_PRIVATE);
                // A missing GUIDE_AGAIN key defaults to true, so a fresh install sees the guide.
                boolean needGuide = sp.getBoolean("GUIDE_AGAIN", true);
                if (needGuide){//需要启动指导
                    Intent intent = new Intent(StartAppActivity.this, GuideActivity.class);
                    startActivity(intent);
                    // Both branches call finish() after starting the next screen, so this splash
                    // screen does not stay on the back stack.
                    finish();
                }else {
                    //启动主页
                    Intent intent2 = new Intent(StartAppActivity.this, MainActivity.class);
                    startActivity(intent2);
                    finish();
                }
            }
            return false;
        }
    });
}
