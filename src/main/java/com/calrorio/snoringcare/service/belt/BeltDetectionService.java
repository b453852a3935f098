/*
 * Runs belt snore detection as a foreground service. onCreate posts a persistent notification and
 * starts a SnoringRecognizer. It builds a TimeoutMonitor whose four callbacks send commands
 * through the shared DataHub's BeltClient and log a line to logFile. It also schedules a 60-second
 * keep-alive task and installs a packet handler on the belt client. The public fields are shared
 * state for the listener and task objects, which all receive this service. Teardown happens in two
 * steps: onDestroy stops the timers, detaches the packet handler and starts a background
 * DetectionTaskRunnable, while shutdown removes the notification and runs Service.onDestroy.
 */
package com.calrorio.snoringcare.service.belt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.format.DateFormat;

import androidx.appcompat.widget.j_2;

import app.belt.BeltClient;
import app.belt.DataHub;
import app.belt.LogFormatter;
import app.sensor.control.TimeoutMonitor;
import detection.BeltDetectionListener;
import app.dialog.ControllerListener;
import app.belt.listener.BeltEventListener;
import app.belt.listener.BeltKeepAliveTask;
import app.belt.listener.BeltPacketHandler;
import androidx.core.app.NotificationCompat;
import snoring.SnoringRecognizer;
import app.belt3.DetectionTaskRunnable;
import app.download.SnoreUtils;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.belt.BeltStartDetectionActivity;

import java.io.File;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class BeltDetectionService extends Service {
    // < 定时器
    public Timer timer;
    public TimerTask timerTask;

    /**
     * Obtained from DataHub.getInstance, so other holders of that instance may share it; every use
     * casts its client to BeltClient, so that client must be a BeltClient or a ClassCastException
     * follows.
     */
    public DataHub deviceLink;

    // < 检测器
    public TimeoutMonitor detector;

    // < 体位倾斜状态
    public int rightCount;
    /**
     * leftCount, rightCount and tiltState are never assigned here, so they start at 0; being
     * public, they are changed only by code that holds this service.
     */
    public int leftCount;
    public int tiltState;

    // < 鼾声数据
    public SnoringRecognizer audioProcessor;

    public File logFile;
    // < 检测数据
    public String pendingData;
    /**
     * pendingData and pendingText are set to "" in onCreate, so later string joins never start
     * from null.
     */
    public String pendingText;
    // < 同步用的监听器
    public static BeltDetectionListener detectionActivity;

    /**
     * Static so teardown code holding only the instance can finish the service: it drops the
     * foreground notification, then runs the base Service.onDestroy that onDestroy here never
     * calls.
     */
    public static void shutdown(BeltDetectionService service) { // 关闭检测
        service.stopForeground(true); // < 停止前台服务
        service.callSuperOnDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel creation is only needed on Android 8.0 and later; re-creating an existing
            // channel with the same id just updates it.
            NotificationChannel channel = new NotificationChannel("dbs_fore_service", "止鼾监测", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            Intent notificationIntent = new Intent(this, BeltStartDetectionActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel.getId());

            builder.setContentTitle("鼾声护理");
            builder.setContentText("正在检测...");
            long currentTimeMillis = System.currentTimeMillis();
            builder.setWhen(currentTimeMillis);
            builder.setSmallIcon(R.drawable.snoring_care_icon);
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.snoring_care_icon);
            builder.setLargeIcon(bitmap);
            builder.setContentIntent(pendingIntent);
            // Id 18 is the notification id; shutdown's stopForeground(true) removes this same
            // notification.
            startForeground(18, builder.build());
        } else { // < 系统版本低于安卓8.0
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
            Intent nfIntent = new Intent(this, BeltStartDetectionActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);
            builder.setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.snoring_care_icon))
                    .setContentTitle("鼾声护理")
                    .setSmallIcon(R.drawable.snoring_care_icon)
                    .setContentText("正在检测...")
                    .setWhen(System.currentTimeMillis());
            Notification notification = builder.build();
            // On the pre-8.0 path the notification itself carries the default sound, because there
            // is no channel to hold that setting.
            notification.defaults = Notification.DEFAULT_SOUND;
            startForeground(18, notification);
        }

        // The file name holds only the day, so every start of the service on the same calendar day
        // points at the same log file.
        logFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/beltLogs/" + "android_belt_log_v2_" +
                DateFormat.format("yyyy_MM_dd", System.currentTimeMillis()) + ".txt");

        // < 初始化数据连接类
        deviceLink = DataHub.getInstance(this);

        // < 检测周期管理
        detector = new TimeoutMonitor(new TimeoutMonitor.TimeoutListener() {
            @Override
            public void onStartRequested() { // < 左倾，刺激右边
                // The stimulation strength is read from a static field each time the callback
                // fires, so changing it takes effect on the next call.
                LinkedList<String> commands = j_2.rightStimulateCommands(j_2.rightStrength);
                ((BeltClient) deviceLink.client).startCommands(commands);
                SnoreUtils.writeStringToFile(LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "左倾，刺激右边"), logFile, true);
            }
            @Override
            public void onStopRequested() { // < 右倾，刺激左边
                LinkedList<String> commands = j_2.leftStimulateCommands(j_2.leftStrength );
                ((BeltClient) deviceLink.client).startCommands(commands);
                SnoreUtils.writeStringToFile(LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "右倾，刺激左边"), logFile, true);
            }
            @Override
            public void onRefresh() { // < 发送 0312 指令
                byte[] command = new byte[8];
                // The 16 hex characters fill the 8-byte buffer exactly, two characters per byte.
                SnoreUtils.hexToBytes("0312000000000000", command);
                ((BeltClient) deviceLink.client).writeData(command);
            }
            @Override
            public void onExpired() { // < 无声音，主动停止刺激
                byte[] command = new byte[8];
                SnoreUtils.hexToBytes("0114000000000000", command);
                ((BeltClient) deviceLink.client).writeData(command);
                SnoreUtils.writeStringToFile(LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "无声音，主动停止刺激"), logFile, true);
            }
        });

        // < 鼾声数据
        audioProcessor = new SnoringRecognizer(this.getApplicationContext());
        audioProcessor.startWork();
        audioProcessor.setProcessorListener(new BeltEventListener(this));

        // Reset on every create so data from an earlier session on this instance is not carried
        // over.
        pendingData = "";
        pendingText = "";

        // < 每60秒执行一次的定时任务
        timerTask = new BeltKeepAliveTask(this);
        timer = new Timer();
        // The first run comes 60 s after creation and then every 60 s; java.util.Timer runs the
        // task on its own thread, so the task touches these fields off the main thread.
        timer.schedule(timerTask, 60 * 1000, 60 * 1000);

        ((BeltClient) deviceLink.client).dataListener = new BeltPacketHandler(this);

        // The static listener is cast to the activity class, so any other implementation set there
        // would throw here.
        if(detectionActivity != null) {
            ((BeltStartDetectionActivity) detectionActivity).detectionStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        ControllerListener listener = new ControllerListener(this);

        // Timer.cancel stops later runs but lets a run already in progress finish.
        if(timer != null) {// < 取消定时器
            timer.cancel();
            timer = null;
        }
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        ((BeltClient) deviceLink.client).dataListener = null;
        // The stop work runs on a new thread so the main thread is not blocked; super.onDestroy is
        // left to shutdown.
        new Thread(new DetectionTaskRunnable(this, listener)).start(); // < 开启一个线程，并在该线程中停止检测
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    // < 直接调用 Service 的 onDestroy
    private void callSuperOnDestroy() {
        super.onDestroy();
    }
}
