/*
 * Timer task that keeps the new-firmware service's belt link alive: each tick either reconnects a
 * dropped client or writes a fixed eight-byte command to a connected one.
 */
package listener;

import com.calrorio.snoringcare.service.belt.NewBeltDetectionService2;

import app.belt.BeltClient;
import app.download.SnoreUtils;

import java.util.TimerTask;

/**
 * 手环保活定时任务，定期发送心跳包并检测连接状态 手环蓝牙连接保活定时任务
 *
 */
public class Belt2KeepAliveTask extends TimerTask {
    public final NewBeltDetectionService2 service;

    public Belt2KeepAliveTask(NewBeltDetectionService2 svc) {
        this.service = svc;
    }

    @Override
    public void run() {
        // A dropped link is torn down with disconnect before connect is called on the same client.
        if (!((BeltClient)service.deviceLink.delegate).connected) {
            ((BeltClient)service.deviceLink.delegate).disconnect();
            ((BeltClient)service.deviceLink.delegate).connect();
        }
        else {
            byte[] buffer = new byte[8];
            SnoreUtils.hexToBytes("032a000000000000", buffer);
            ((BeltClient) service.deviceLink.delegate).writeData(buffer);
        }
    }
}
