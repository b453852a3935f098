/*
 * Timer task run by DeviceHeartbeat every 3 seconds; each run turns the fixed hex string into an
 * 8-byte frame and writes it to the owner's belt client.
 */
package app.sensor.control;

import app.belt.BeltClient;
import app.download.SnoreUtils;

import java.util.TimerTask;

public class HeartbeatTask extends TimerTask {
    public final DeviceHeartbeat owner;

    public HeartbeatTask(DeviceHeartbeat hb) {
        this.owner = hb;
    }

    @Override
    public void run() {
        String temp = "0319000000000000";
        byte[] temp2 = new byte[8];
        SnoreUtils.hexToBytes(temp, temp2);
        ((BeltClient)owner.connection.delegate).writeData(temp2);
    }
}
