/*
 * Periodic check from TimeoutMonitor: an active, unsuspended monitor reports expiry once, stops
 * its timer and sets the shared timeout to 300000 ms; suspended is cleared every run, so one
 * suspend skips only one check.
 */
package app.sensor.control;

import java.util.TimerTask;

public class IdleCheckTask extends TimerTask {
    public final TimeoutMonitor monitor;

    public IdleCheckTask(TimeoutMonitor sl) {
        this.monitor = sl;
    }

    @Override
    public void run() {
        if (!monitor.suspended && monitor.active) {
            if (monitor.listener != null) monitor.listener.onExpired();
            monitor.cancelTimers();
            monitor.active = false;
            TimeoutMonitor.timeoutMillis = 300000;
        }
        monitor.suspended = false;
    }
}
