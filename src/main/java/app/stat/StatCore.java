/*
 * Process-wide singleton that owns two handler threads and runs the SDK's one-time setup. init
 * installs the activity lifecycle listeners synchronously. It then posts a task to the core thread
 * that reads four settings through ProcessUtils.getMetaValue and stores them in the send-settings
 * preferences: exception logging, send strategy, time interval and Wi-Fi-only. initialized is set
 * only at the end of that task, so each call made before then posts another task. The recheck
 * inside the task turns those extra tasks into no-ops.
 */
package app.stat;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.HashMap;

public class StatCore {
    public static StatCore instance;
    public Handler coreHandler;
    public SessionData sessionData;
    public volatile boolean initialized = false;
    public volatile boolean started = false;
    public Handler analyzeHandler;
    public Runnable pendingTask;

    public StatCore() {
        // HandlerThread's second argument is an Android process priority, and 10 is the background
        // level. The analysis thread's setPriority(10) is Java's Thread.MAX_PRIORITY instead.
        HandlerThread handlerThread = new HandlerThread("BDStatCore", 10);
        handlerThread.start();
        this.coreHandler = new Handler(handlerThread.getLooper());
        this.sessionData = new SessionData();
        new HashMap();
        HandlerThread handlerThread2 = new HandlerThread("dataAnalyzeThread");
        handlerThread2.start();
        handlerThread2.setPriority(10);
        this.analyzeHandler = new Handler(handlerThread2.getLooper());
    }

    /**
     * The first call creates the instance and so starts both handler threads.
     */
    public static StatCore getInstance() {
        if (instance == null) {
            synchronized (StatCore.class) {
                if (instance == null) {
                    instance = new StatCore();
                }
            }
        }
        return instance;
    }

    /**
     * 生命周期回调里调用：保证init已做过
     */
    public void prepare(Context context) {
        init(context);
    }

    public void init(final Context appContext) {
        // Only a finished setup task makes this return early; the listener install below is
        // guarded separately by LifecycleHook.installed.
        if (this.initialized) {
            return;
        }
        // Install the activity lifecycle listeners once per process
        synchronized (LifecycleHook.class) {
            if (!LifecycleHook.installed) {
                LifecycleHook.firstListener = new ActivityLifecycleListener(1);
                LifecycleHook.secondListener = new ActivityLifecycleListener(2);
                LifecycleDispatcher dispatcher = LifecycleDispatcher.instance;
                dispatcher.prepare();
                LifecycleDispatcher.Listener first = LifecycleHook.firstListener;
                synchronized (dispatcher.listeners) {
                    dispatcher.listeners.add(first);
                }
                LifecycleDispatcher.Listener second = LifecycleHook.secondListener;
                synchronized (dispatcher.listeners) {
                    dispatcher.listeners.add(second);
                }
                // The callbacks are registered with the Application at most once per dispatcher.
                // registered is set after the attempt even if the cast or the registration threw,
                // so a failed attempt is not retried.
                if (!dispatcher.registered) {
                    dispatcher.callbacks = new LifecycleCallbacks(dispatcher);
                    try {
                        ((Application) appContext.getApplicationContext()).registerActivityLifecycleCallbacks(dispatcher.callbacks);
                    } catch (Exception e) {
                    }
                    dispatcher.registered = true;
                }
                LifecycleHook.installed = true;
            }
        }
        // The task runs on the single core thread, so tasks queued by repeated init calls run one
        // after another, and the recheck below sees the flag set by the first.
        this.coreHandler.post(new Runnable() {
            @Override
            public void run() {
                if (StatCore.this.initialized) {
                    return;
                }
                Context context = appContext;
                // APP_START is the fallback. When the strategy value is missing or unrecognised,
                // nothing is written for it, but the interval check below still compares against
                // this value.
                com.baidu.mobstat.SendStrategyEnum sendStrategy2 = com.baidu.mobstat.SendStrategyEnum.APP_START;
                try {
                    // Each setting sits in its own try block, so an exception while reading or
                    // storing one does not stop the others. Only the exact text true starts the
                    // exception collector.
                    String result = ProcessUtils.getMetaValue(context, "BaiduMobAd_EXCEPTION_LOG");
                    if (!TextUtils.isEmpty(result)) {
                        if ("true".equals(result)) {
                            ExceptionCollector.instance.start(context, false);
                        }
                    }
                } catch (Exception e2) {
                }
                try {
                    String strGetStatParams = ProcessUtils.getMetaValue(context, "BaiduMobAd_SEND_STRATEGY");
                    if (!TextUtils.isEmpty(strGetStatParams)) {
                        if (strGetStatParams.equals(com.baidu.mobstat.SendStrategyEnum.APP_START.name())) {
                            sendStrategy2 = com.baidu.mobstat.SendStrategyEnum.APP_START;
                            context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putInt("sendLogtype", sendStrategy2.ordinal()).commit();
                        } else if (strGetStatParams.equals(com.baidu.mobstat.SendStrategyEnum.ONCE_A_DAY.name())) {
                            sendStrategy2 = com.baidu.mobstat.SendStrategyEnum.ONCE_A_DAY;
                            context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putInt("sendLogtype", sendStrategy2.ordinal()).commit();
                            // A daily strategy also fixes the interval at 24 in the same
                            // preferences file, with a separate commit.
                            context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putInt("timeinterval", 24).commit();
                        } else if (strGetStatParams.equals(com.baidu.mobstat.SendStrategyEnum.SET_TIME_INTERVAL.name())) {
                            sendStrategy2 = com.baidu.mobstat.SendStrategyEnum.SET_TIME_INTERVAL;
                            context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putInt("sendLogtype", sendStrategy2.ordinal()).commit();
                        }
                    }
                } catch (Exception e3) {
                }
                try {
                    String strStatParams2 = ProcessUtils.getMetaValue(context, "BaiduMobAd_TIME_INTERVAL");
                    if (!TextUtils.isEmpty(strStatParams2)) {
                        // A non-numeric value throws here and is swallowed. The interval is stored
                        // only under SET_TIME_INTERVAL and only for 1 to 24: 6 is stored, 0 or 30
                        // are ignored, and any value is ignored under APP_START or ONCE_A_DAY.
                        int timeInterval2 = Integer.parseInt(strStatParams2);
                        if (sendStrategy2.ordinal() == com.baidu.mobstat.SendStrategyEnum.SET_TIME_INTERVAL.ordinal() && timeInterval2 > 0 && timeInterval2 <= 24) {
                            context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putInt("timeinterval", timeInterval2).commit();
                        }
                    }
                } catch (Exception e4) {
                }
                try {
                    String strStatParams3 = ProcessUtils.getMetaValue(context, "BaiduMobAd_ONLY_WIFI");
                    if (!TextUtils.isEmpty(strStatParams3)) {
                        // Only the exact strings true and false change onlywifi; any other value
                        // leaves the stored setting as it was.
                        if ("true".equals(strStatParams3)) {
                            context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putBoolean("onlywifi", true).commit();
                        } else if ("false".equals(strStatParams3)) {
                            context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putBoolean("onlywifi", false).commit();
                        }
                    }
                } catch (Exception e5) {
                }
                // The flag is set last, after every commit, so any init call up to this point
                // posts one more task.
                StatCore.this.initialized = true;
            }
        });
    }
}
