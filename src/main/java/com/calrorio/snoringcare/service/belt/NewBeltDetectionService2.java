/*
 * Runs belt snore detection as a foreground service with a breath sensor and per-axis recording
 * files. Like the other belt services, it wires a TimeoutMonitor whose callbacks command the belt
 * through the shared DataHub, a SnoringRecognizer, a 60-second keep-alive task and a belt packet
 * handler. It adds a second DataHub for the sensor and a DeviceHeartbeat that onRefresh starts and
 * that is cancelled on expiry, in handleCommand and in onDestroy. The recognizer gets a
 * Belt2LifecycleListener built with 1 at start, and teardown builds another with 0 and hands it to
 * DetectionTaskRunnable. computeDeviation and getSmoothingWindow are pure helpers that map a
 * number to a score or a window size. This service has no static activity listener.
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
import app.belt.listener.Belt2EventListener;
import listener.Belt2KeepAliveTask;
import app.belt.listener.Belt2LifecycleListener;
import listener.Belt2PacketHandler;
import listener.Belt2SnoreListener;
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

public class NewBeltDetectionService2 extends Service {

    public SleepTracker waveFilter;

    public Timer timer;
    public TimerTask timerTask;

    public DataHub breathProcessor;

    /**
     * sampleCount and idleCount start at 0 and are not changed in this class; only code holding
     * the service updates them.
     */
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
    /**
     * The X, Y, Z and records-time files are named by creation time down to the second, so each
     * service start makes a new set instead of sharing a daily file.
     */
    public File breathDataFileX; // < X
    public File breathDataFileY; // < Y
    public File breathDataFileZ; // < Z
    public File recordsTimeFile; // < 记录时间

    // < 配合检测
    public DeviceHeartbeat breathWriter;
    // < 体征数据所需
    public MotionState sleepState = MotionState.AWAKE; // < 运动状态位
    // < 体位规律性偏离参数
    public double tiltAngle; // < 角度平均
    public double tiltLeftRatio;
    public double tiltRightRatio;

    /**
     * Both flags start false and are not changed here; only holders of this service can change
     * them.
     */
    public boolean isRecording = false;
    public boolean isCalibrating = false;


    /**
     * Second half of teardown: removes the notification and runs the base Service.onDestroy that
     * onDestroy does not call.
     */
    public static void shutdown(NewBeltDetectionService2 service) { // 关闭检测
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
    /**
     * The shared DataHub instance; its client is always cast to BeltClient.
     */
    public DataHub deviceLink;
    // < 检测数据
    public String pendingData;
    public String pendingText;
    public String pendingStatus;

    /**
     * An empty or null value from getValueIfTagged08 makes this a no-op; otherwise the binary
     * string needs at least 10 characters or substring throws.
     */
    public void handleCommand(String input) {
        String value = SnoreUtils.getValueIfTagged08(input);
        if (!SnoreUtils.isEmptyOrNull(value)) {
            String binaryValue = SnoreUtils.hexToBinary16(value);
            int sideValue = Integer.parseInt(binaryValue.substring(8, 9)); // < 左右
            int typeValue = Integer.parseInt(binaryValue.substring(9, 10)); // < 类型
            long timestamp = System.currentTimeMillis();
            // Builds side_0_0_timestamp_type with both side and type being 0 or 1, plus a comma so
            // records in pendingData stay separated.
            String rawData = sideValue + "_" + 0 + "_" + 0 + "_" + timestamp + "_" + typeValue;
            rawData += ",";
            String d = sideValue + "_" + 0 + "_" + 0L + "_" + timestamp + "_" + typeValue;
            pendingData = TextJoiner.join(new StringBuilder(), pendingData, rawData);

            // The log gets the same record without the comma, followed by cancelling the heartbeat
            // timers.
            SnoreUtils.writeStringToFile(sideValue + "_" + 0 + "_" + 0 + "_" + timestamp + "_" + typeValue, logFile, true);
            breathWriter.cancelTimers();
        }
    }

    // 计算偏移得分(公式)
    public final double computeDeviation(double distance) {
        // The score is 0 inside [0.2, 0.6] and rises linearly toward T = 10 outside it.
        double MIN = 0.2;
        double MAX = 0.6;
        double T = 10;
        double score;
        if (distance >= MIN && distance <= MAX) {
            score = 0f;
        } else if (distance < MIN) { // 小于下限
            // Below the range, for example, distance 0.1 gives k = 0.5 and score 5, and distance 0
            // gives 10; negative distances exceed 10.
            double k = distance / MIN;
            score = (1 - k) * T;
        } else if (distance > MAX) {
            // Above the range, for example, distance 0.8 gives k = 0.2 / 0.4 = 0.5 and score 5,
            // and distance 1 gives 10; values above 1 exceed 10.
            double k = (1 - distance) / (1 - MAX);
            score = (1 - k) * T;
        } else {
            // Reached only for NaN, since every comparison with NaN is false, so NaN scores 0.
            score = 0;
        }
        return score;
    }

    public final int getSmoothingWindow(int sampleCount) { // < 平滑窗口大小
        int windowSize;
        // Zero or negative counts give a window of 1, so callers never get a zero window.
        if (sampleCount <= 0) {
            windowSize = 1;
        } else if (sampleCount <= 100) { // < (0, 100]
            windowSize = 3;
        } else if (sampleCount <= 500) {
            // Bounds are inclusive: 100 gives 3, 101 gives 5, 500 gives 5, 1000 gives 7, and 1001
            // gives 10.
            windowSize = 5;
        } else if (sampleCount <= 1000) {
            windowSize = 7;
        } else {
            windowSize = 10;
        }
        return windowSize;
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
            // Notification id 18 is the one shutdown removes with stopForeground(true).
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

        breathFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/breathData/" + "android_breath_data_v2_" +
                DateFormat.format("yyyy_MM_dd", System.currentTimeMillis()) + ".txt");

        // < 初始化数据连接类
        this.deviceLink = DataHub.getInstance(this);

        // Needs deviceLink already fetched, since the heartbeat is built with it.
        this.breathWriter = new DeviceHeartbeat(this, deviceLink);
        detector = new TimeoutMonitor(new TimeoutMonitor.TimeoutListener() { // <=================检测周期管理
            @Override
            public void onStartRequested() { // < 左倾，刺激右边
                // Uses 5 less than the shared strength; there is no clamping here.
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
                breathWriter.startHeartbeat(); // < 启动心跳
            }

            @Override
            public void onExpired() { // < 无声音，主动停止刺激
                byte[] command = new byte[8];
                SnoreUtils.hexToBytes("0114000000000000", command);
                ((BeltClient) deviceLink.client).writeData(command);
                SnoreUtils.writeStringToFile(LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "无声音，主动停止刺激"), logFile, true);
                // The heartbeat stops before the fixed string is passed to handleCommand, which
                // cancels it again if the string parses.
                breathWriter.cancelTimers();
                handleCommand("0800000000000000");
            }
        });


        // All four file names call currentTimeMillis separately, so if creation crosses a second
        // boundary their prefixes can differ.
        breathDataFileX = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" +
                DateFormat.format("yyyy-MM-dd-HH-mm-ss", System.currentTimeMillis()) +
                "testBreathDataX.txt");
        breathDataFileY = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" +
                DateFormat.format("yyyy-MM-dd-HH-mm-ss", System.currentTimeMillis()) +
                "testBreathDataY.txt");
        breathDataFileZ = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" +
                DateFormat.format("yyyy-MM-dd-HH-mm-ss", System.currentTimeMillis()) +
                "testBreathDataZ.txt");

        recordsTimeFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" +
                DateFormat.format("yyyy-MM-dd-HH-mm-ss", System.currentTimeMillis()) +
                "recordsTime.txt");

        audioProcessor = new SnoringRecognizer(this.getApplicationContext());
        audioProcessor.startWork();
        audioProcessor.setProcessorListener(new Belt2EventListener(this));
        // The listener built with 1 here is paired with the one built with 0 in onDestroy.
        audioProcessor.setAudioDataListener(new Belt2LifecycleListener(this, 1));

        pendingData = "";
        pendingText = "";
        pendingStatus = "";

        // < 每60秒执行一次的定时任务
        timerTask = new Belt2KeepAliveTask(this);
        timer = new Timer();
        timer.schedule(timerTask, 60 * 1000, 60 * 1000);

        ((BeltClient) deviceLink.client).dataListener = new Belt2PacketHandler(this);

        // A second DataHub built directly with 20 and 12, not the shared instance; its client must
        // be a SensorClient.
        breathProcessor = new DataHub(this.getApplicationContext(), 20, 12);	// < 呼吸传感器

        waveFilter = new SleepTracker();
        ((SensorClient) breathProcessor.client).dataListener = new Belt2SnoreListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Built first so the stop thread below receives it once timers and the belt handler are
        // gone.
        Belt2LifecycleListener listener = new Belt2LifecycleListener(this, 0);

        if(timer != null) {// < 取消定时器
            timer.cancel();
            timer = null;
        }
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        ((BeltClient) deviceLink.client).dataListener = null;

        breathWriter.cancelTimers();

        // Stop work runs off the main thread; the base onDestroy runs only via shutdown.
        new Thread(new DetectionTaskRunnable(this, listener)).start(); // < 开启一个线程，并在该线程中停止检测
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    // < 直接调用 Service 的 onDestroy
    private void callSuperOnDestroy() {
        super.onDestroy();
    }
}
