package app.sensor.control;

import app.download.SnoreUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * timeoutMillis is static and shared by all instances; the detection screens set it from the
 * first-action interval before the service builds its monitor.
 */
public class TimeoutMonitor {

    public interface TimeoutListener {
        void onStartRequested();
        void onExpired();
        void onRefresh();
        void onStopRequested();
    }

    public static long timeoutMillis;
    public Timer timer;
    public TimerTask timerTask;
    public boolean active;
    public boolean suspended;
    public long lastTick;
    public TimeoutListener listener;

    public TimeoutMonitor(TimeoutListener customListener) {
        listener = customListener;
        lastTick = System.currentTimeMillis();
    }

    /**
     * Any value under tag "12" other than -1 restarts a 10-second idle check. 0 also requests
     * start and 1 also requests stop.
     */
    public void handleCommand(String hexStr) {
        String key = "12";
        int source = SnoreUtils.parseTaggedHexValue(key, hexStr);
        if (source != -1) {
            if (source == 0 && listener != null) listener.onStartRequested();
            if (source == 1 && listener != null) listener.onStopRequested();
            active = true;
            cancelTimers();
            suspended = false;
            timerTask = new IdleCheckTask(this);
            timer = new Timer();
            timer.schedule(timerTask, 10000, 10000);
        }
        // This runs after the tag-12 branch, so a payload that carries both tags ends with no
        // timer running.
        if (!"".equals(SnoreUtils.getValueIfTagged08(hexStr))) {
            active = false;
            cancelTimers();
        }
    }

    public final void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void checkTimeout() {
        // Example: first refresh after the first-action interval (30 minutes by default), or 5
        // minutes after an expiry. Every later refresh comes 10 minutes after the previous one.
        if (System.currentTimeMillis() - lastTick > timeoutMillis) {
            lastTick = System.currentTimeMillis();
            timeoutMillis = 600000;
            if (listener != null) listener.onRefresh();
        }
    }
}
