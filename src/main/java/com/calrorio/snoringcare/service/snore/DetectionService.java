/*
 * Runs snoring detection in the foreground. onCreate posts an ongoing notification that opens
 * StartDetectionActivity, starts a SnoringRecognizer with a NoopReportListener, and schedules
 * PeriodicReportSaveTask on a Timer. onDestroy cancels the timer and its task, then passes a
 * ControllerListener to the background ReportSaveTask without calling super.onDestroy. The static
 * stopForegroundAndDestroy leaves the foreground and runs that skipped base teardown. When the
 * static detectionActivity is set, it is cast to StartDetectionActivity and its start time is
 * stamped as detection begins.
 */
package com.calrorio.snoringcare.service.snore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.StartDetectionActivity;

import app.dialog.ControllerListener;
import app.report2.NoopReportListener;
import app.report2.PeriodicReportSaveTask;
import app.report2.ReportSaveTask;
import callback.DetectionCallback;

import snoring.SnoringRecognizer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Foreground service that keeps a SnoringRecognizer running and fires PeriodicReportSaveTask every
 * 30 minutes. onDestroy hands shutdown to a background ReportSaveTask instead of finishing
 * destruction itself.
 */
public class DetectionService extends Service {
    /**
     * Assigned and started in onCreate; onDestroy here does not touch it.
     */
    public SnoringRecognizer detector;
    /**
     * Both timer and timerTask are cancelled and set to null in onDestroy, so a repeated onDestroy
     * skips them.
     */
    public Timer timer;
    public TimerTask timerTask;

    /**
     * Static, so it is shared by every instance of the service; onCreate casts it to
     * StartDetectionActivity, so a different DetectionCallback stored here throws
     * ClassCastException there.
     */
    public static DetectionCallback detectionActivity;

    // Leaves the foreground state and completes the service's destruction
    public static void stopForegroundAndDestroy(DetectionService service) {
        // Passing true also removes the notification posted under id 17 in onCreate.
        service.stopForeground(true);
        // Goes through an instance helper because a static method cannot call super on another
        // object.
        service.callSuperOnDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 如果大于8.0, 创建渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26; the builder below takes this channel's
            // id, so the two ids always match.
            NotificationChannel channel = new NotificationChannel("dbs_fore_service0", "鼾声监测", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) nm.createNotificationChannel(channel);

            Intent nfIntent = new Intent(this, StartDetectionActivity.class); //设置跳转的界面
            // Request code 0 and flags 0 in both branches.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel.getId());
            builder.setContentTitle("鼾声护理");
            builder.setContentText("正在检测...");
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round));
            builder.setContentIntent(contentIntent);

            Notification notification = builder.build(); //创建通知

            // Both branches post under id 17, the id that stopForeground(true) later clears.
            startForeground(17, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext()); //获取一个Notification构造器

            Intent nfIntent = new Intent(this, StartDetectionActivity.class); //设置跳转的界面
            builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round))
                    .setContentTitle("鼾声护理")
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentText("正在检测...")
                    .setWhen(System.currentTimeMillis());

            Notification notification = builder.build(); //获取构建好的Notification
            // Only the pre-O branch sets a default sound; on O and later, sound follows the
            // channel settings.
            notification.defaults = Notification.DEFAULT_SOUND;

            startForeground(17, notification);
        }

        detector = new SnoringRecognizer(this.getApplicationContext());
        // startWork runs before setProcessorListener, so the listener is attached only after work
        // has started.
        detector.startWork();
        detector.setProcessorListener(new NoopReportListener(this));
        // Stamps the activity's start time only when one is registered; null is skipped.
        if (detectionActivity != null) ((StartDetectionActivity) detectionActivity).startTime = System.currentTimeMillis();
        timerTask = new PeriodicReportSaveTask(this);
        // Delay and period are both 1,800,000 ms, so the first save runs 30 minutes after
        // onCreate, not at once.
        timer = new Timer();
        // every 30 minutes
        timer.schedule(timerTask, 1800000L, 1800000L);
    }

    @Override
    public void onDestroy() {
        // Created before the timer is torn down and handed to ReportSaveTask; base Service
        // teardown waits until stopForegroundAndDestroy calls callSuperOnDestroy.
        ControllerListener controllerListener = new ControllerListener(this);

        if (timer != null) {
            // Timer.cancel stops future runs; a run already in progress still finishes.
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        // shutdown runs on a background thread
        new Thread(new ReportSaveTask(this, controllerListener)).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The only path to Service.onDestroy, which the override skips.
     */
    private void callSuperOnDestroy() {
        super.onDestroy();
    }
}
