/*
 * Runs belt snore detection as a foreground service that also reads a breath sensor. It keeps the
 * belt path: a TimeoutMonitor whose callbacks write commands through the shared DataHub and log to
 * logFile, a SnoringRecognizer, a 60-second keep-alive task and a belt packet handler. It adds a
 * second DataHub for the sensor, whose packets go to NewBeltDataListener, plus a SleepTracker and
 * a DeviceHeartbeat. The heartbeat is started in onRefresh and cancelled in onExpired, in
 * handleCommand and in onDestroy. handleCommand turns a command string into an
 * underscore-separated record that goes into pendingData and the log file. getThreshold picks a
 * threshold from elapsed time and an average.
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
import app.sensor.control.DeviceHeartbeat;
import app.sensor.control.TimeoutMonitor;
import detection.NewBeltDetectionListener;
import app.dialog.ControllerListener;
import app.belt.listener.NewBeltDataListener;
import app.belt.listener.NewBeltEventListener;
import app.belt.listener.NewBeltKeepAliveTask;
import app.belt.listener.NewBeltPacketHandler;
import app.motion.MotionState;
import androidx.core.app.NotificationCompat;
import sensor.SensorClient;
import app.sleep.tracker.SleepTracker;
import snoring.SnoringRecognizer;
import app.belt3.DetectionTaskRunnable;
import audio.TextJoiner;
import app.download.SnoreUtils;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.belt.NewBeltStartDetectionActivity;

import java.io.File;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class NewBeltDetectionService extends Service {

    /**
     * Created in onCreate; only code that holds this service uses it.
     */
    public SleepTracker waveFilter;

    public Timer timer;
    public TimerTask timerTask;

    /**
     * A separate DataHub built with the constructor, not the shared getInstance link, for the
     * breath sensor; its client is cast to SensorClient.
     */
    public DataHub breathProcessor;

    public int sampleCount = 0; // <==累计样本个数
    public int idleCount = 0; // <==累计静坐帧数

    // < 峰值
    public int lastPeakTime = -999999999;

    // < 状态
    public int cycleCount = 0;
    public double peakRatio = 0; // <==峰值比例
    public int eventCount = 0; // <==打鼾事件个数
    // < 呼吸数据保存
    public File breathFile;
    // < 配合检测
    public DeviceHeartbeat breathWriter;
    // < 体征数据所需
    public MotionState sleepState = MotionState.AWAKE; // < 运动状态位
    public double tiltAngle; // < 角度平均
    public double tiltLeftRatio;
    public double tiltRightRatio;
    public int batchCount = 0; // < 批处理数

    /**
     * If set, onCreate stamps the detection start time on it, cast to
     * NewBeltStartDetectionActivity.
     */
    public static NewBeltDetectionListener detectionActivity;

    /**
     * Completes teardown: removes the foreground notification and runs the base Service.onDestroy,
     * which onDestroy here skips.
     */
    public static void shutdown(NewBeltDetectionService service) { // 关闭检测
        service.stopForeground(true); // < 停止前台服务
        service.callSuperOnDestroy();
    }
    // < 体位倾斜状态
    public int rightCount;
    public int leftCount;
    public int tiltState;
    public TimeoutMonitor detector; // <=================检测器

    // < 鼾声数据
    public SnoringRecognizer audioProcessor;

    public File logFile;
    public DataHub deviceLink;
    // < 检测数据
    public String pendingData;
    public String pendingText;
    public String pendingStatus;

    /**
     * Does nothing when getValueIfTagged08 yields an empty or null value; otherwise the binary
     * form must have at least 10 characters, or substring throws.
     */
    public void handleCommand(String input) {
        String value = SnoreUtils.getValueIfTagged08(input);
        if (!SnoreUtils.isEmptyOrNull(value)) {
            String binaryValue = SnoreUtils.hexToBinary16(value);
            // Characters 8 and 9 of the binary string are each a single '0' or '1', so parseInt
            // gives 0 or 1.
            int sideValue = Integer.parseInt(binaryValue.substring(8, 9)); // < 左右
            int typeValue = Integer.parseInt(binaryValue.substring(9, 10)); // < 类型
            long timestamp = System.currentTimeMillis();
            // The record has the form side_0_0_timestamp_type; for example, side 1 and type 0 give
            // "1_0_0_<millis>_0,", with the trailing comma as separator.
            String rawData = sideValue + "_" + 0 + "_" + 0 + "_" + timestamp + "_" + typeValue;
            rawData += ",";
            String d = sideValue + "_" + 0 + "_" + 0L + "_" + timestamp + "_" + typeValue;
            // pendingData grows with each handled command until other code clears it.
            pendingData = TextJoiner.join(new StringBuilder(), pendingData, rawData);

            // The log line is the same record without the comma.
            SnoreUtils.writeStringToFile(sideValue + "_" + 0 + "_" + 0 + "_" + timestamp + "_" + typeValue, logFile, true);
            // A handled command also cancels the heartbeat timers started by onRefresh.
            breathWriter.cancelTimers();
        }
    }

    // < 阈值获取方式
    public final float getThreshold(long time, double poaAvg) {
        // Only the first 4 h return 60; from 4 h to 5 h the result is 70 whatever poaAvg is.
        if (time < 4 * 3600 * 1000L) { // < 0～4h
            return 60f;
        }
        float value = 70f;
        if (time < 5 * 3600 * 1000L) {
            return 70f;
        }
        // From 5 h to 6 h value stays 70, and from 6 h it is 80; for example, at 7 h with poaAvg
        // 0.3 the result is 90, and at 5.5 h with poaAvg 0.1 it is 70.
        if (time >= 6 * 3600 * 1000L) {
            value = 80f;
        }

        // < 平均值大于0.2时阈值加10
        return poaAvg > 0.2 ? value + 10 : value;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("dbs_fore_service", "止鼾监测", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            Intent notificationIntent = new Intent(this, NewBeltStartDetectionActivity.class);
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
            startForeground(18, builder.build());
        } else { // < 系统版本低于安卓8.0
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
            Intent nfIntent = new Intent(this, NewBeltStartDetectionActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);
            builder.setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.snoring_care_icon))
                    .setContentTitle("鼾声护理")
                    .setSmallIcon(R.drawable.snoring_care_icon)
                    .setContentText("正在检测...")
                    .setWhen(System.currentTimeMillis());
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            startForeground(18, notification);
        }
        logFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/beltLogs/" + "android_belt_log_v2_" +
                DateFormat.format("yyyy_MM_dd", System.currentTimeMillis()) + ".txt");

        // Like logFile, one breath file per calendar day.
        breathFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/breathData/" + "android_breath_data_v2_" +
                DateFormat.format("yyyy_MM_dd", System.currentTimeMillis()) + ".txt");

        // < 初始化数据连接类
        this.deviceLink = DataHub.getInstance(this);

        // Built after deviceLink is fetched because the heartbeat is given that link.
        this.breathWriter = new DeviceHeartbeat(this, deviceLink);

        detector = new TimeoutMonitor(new TimeoutMonitor.TimeoutListener() {
            @Override
            public void onStartRequested() { // < 左倾，刺激右边
                // Strength is 5 below the shared right setting; the value is not clamped here, so
                // a setting below 5 goes negative.
                LinkedList<String> commands = j_2.rightStimulateCommands(j_2.rightStrength - 5);
                ((BeltClient) deviceLink.client).startCommands(commands);
                SnoreUtils.writeStringToFile(LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "左倾，刺激右边"), logFile, true);
            }

            @Override
            public void onStopRequested() { // < 右倾，刺激左边
                LinkedList<String> commands = j_2.leftStimulateCommands(j_2.leftStrength - 5);
                ((BeltClient) deviceLink.client).startCommands(commands);
                SnoreUtils.writeStringToFile(LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "右倾，刺激左边"), logFile, true);
            }

            @Override
            public void onRefresh() { // < 发送 0312 指令
                byte[] command = new byte[8];
                SnoreUtils.hexToBytes("0312000000000000", command);
                ((BeltClient) deviceLink.client).writeData(command);
                // Every refresh restarts the heartbeat after the fixed command is sent.
                breathWriter.startHeartbeat();
            }

            @Override
            public void onExpired() { // < 无声音，主动停止刺激
                byte[] command = new byte[8];
                SnoreUtils.hexToBytes("0114000000000000", command);
                ((BeltClient) deviceLink.client).writeData(command);
                SnoreUtils.writeStringToFile(LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "无声音，主动停止刺激"), logFile, true);

                // Timers are cancelled, then handleCommand is fed a fixed string, so a record is
                // appended to pendingData and the log only if that string passes
                // getValueIfTagged08.
                breathWriter.cancelTimers();
                handleCommand("0800000000000000");
            }
        });

        // < 鼾声数据
        audioProcessor = new SnoringRecognizer(this.getApplicationContext());
        audioProcessor.startWork();
        audioProcessor.setProcessorListener(new NewBeltEventListener(this));

        pendingData = "";
        pendingText = "";
        pendingStatus = "";

        // < 每60秒执行一次的定时任务
        timerTask = new NewBeltKeepAliveTask(this);
        timer = new Timer();
        timer.schedule(timerTask, 60 * 1000, 60 * 1000);

        ((BeltClient) deviceLink.client).dataListener = new NewBeltPacketHandler(this);

        // Arguments 20 and 12 are passed straight to the DataHub constructor.
        breathProcessor = new DataHub(this.getApplicationContext(), 20, 12); // < 呼吸传感器

        waveFilter = new SleepTracker();
        ((SensorClient) breathProcessor.client).dataListener = new NewBeltDataListener(this);

        // detectionStartTime is set last, after all sources are wired.
        if(detectionActivity != null) {
            ((NewBeltStartDetectionActivity) detectionActivity).detectionStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        ControllerListener listener = new ControllerListener(this);

        if(timer != null) {// < 取消定时器
            timer.cancel();
            timer = null;
        }
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        ((BeltClient) deviceLink.client).dataListener = null;

        // The heartbeat is cancelled here as well, since it runs independently of the belt packet
        // handler that was just detached.
        breathWriter.cancelTimers();

        // Stopping continues on a worker thread with a ControllerListener; super.onDestroy is left
        // to shutdown.
        new Thread(new DetectionTaskRunnable(this, listener)).start(); // < 开启一个线程，并在该线程中停止检测
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // < 直接调用 Service 的 onDestroy
    private void callSuperOnDestroy() {
        super.onDestroy();
    }
}
