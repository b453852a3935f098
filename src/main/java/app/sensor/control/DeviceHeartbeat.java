/*
 * Sends a periodic heartbeat frame to older belt firmware and stops it on a matching status reply.
 * startHeartbeat schedules HeartbeatTask every 3 seconds after a 3-second delay. handleStatus
 * writes a fixed reply and cancels the heartbeat on a 0419 packet whose third or fourth byte is
 * positive.
 */
package app.sensor.control;

import android.content.Context;

import app.belt.BeltClient;
import app.belt.DataHub;
import app.download.SnoreUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备心跳管理器
 */
public class DeviceHeartbeat {

    public DataHub connection;
    public Timer timer;
    public TimerTask task;

    public DeviceHeartbeat(Context context, DataHub ctx) {
        this.connection = ctx;
    }

    public void handleStatus(String inputHex) {
        String clean = inputHex;
        if (SnoreUtils.isEmptyOrNull(clean)) return;
        // Non-empty input needs at least four hex digits for this prefix read.
        String prefix = clean.substring(0, 4);
        if ("0419".equals(prefix)) {
            int inputLength = 8;
            byte[] doubled = new byte[inputLength];
            SnoreUtils.hexToBytes(clean, doubled);
            // Java bytes are signed, so values 0x80 and above count as negative and do not trigger
            // the reply.
            if (doubled[2] > 0 || doubled[3] > 0) {
                String magic = "011B000055AAAA55";
                byte[] magicBytes = new byte[8];
                SnoreUtils.hexToBytes(magic, magicBytes);
                ((BeltClient)connection.delegate).writeData(magicBytes);
                cancelTimers();
            }
        }
    }

    public final void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void startHeartbeat() {
        // Both parts are tested separately: 3.53 and 2.10 qualify, while 3.54 and 2.60 do not.
        if (((BeltClient)connection.delegate).firmwareMajor <= 3 &&
            ((BeltClient)connection.delegate).firmwareMinor < 54) {
            // Cancelling first keeps a repeated start from leaving two timers running.
            cancelTimers();
            task = new HeartbeatTask(this);
            timer = new Timer();
            int period = 3000;
            int delay = 3000;
            timer.schedule(task, (long)delay, (long)period);
        }
    }
}
