/*
 * Robolectric tests that run BeltClient against the belt in BeltRig. They advance time with
 * BeltRig.idle and check the hex commands and stimulations that the belt logged. client() gives
 * each test a fresh client wired to the rig's adapter. The first test covers the heartbeat's
 * firmware gate and how it ends after a stimulation. The second covers scanning, connecting,
 * storing the firmware, the automatic stream start and a queued stimulation.
 */
package belt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.widget.j_2;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;


import app.belt.BeltClient;
import app.belt.DataHub;
import app.belt.ScanStartTask;
import app.sensor.control.DeviceHeartbeat;
import app.sensor.control.HeartbeatTask;

@RunWith(RobolectricTestRunner.class)
public class BeltClientTest {

    static BeltClient client(Context context, BeltRig rig) {
        // Clearing the singleton forces getInstance to build a new client, so no state carries
        // over from an earlier test.
        DataHub.instance = null;
        BeltClient client = (BeltClient) DataHub.getInstance(context).delegate;
        client.deviceName = "ASD";
        client.adapter = rig.adapter;
        return client;
    }

    /** heartbeat (firmware below 3.54 only): once the wearer has turned, the app ends it with 011B...55AAAA55 */
    @Test
    public void heartbeatEndsAfterTheWearerTurns() {
        Context context = RuntimeEnvironment.getApplication();
        BeltRig rig = new BeltRig(context);
        // With the rig reporting 3.54, the first startHeartbeat below leaves timer null.
        rig.belt.firmwareMinor = 54;
        BeltClient client = client(context, rig);
        // While paused, the client does not start the stream on connect, so only this test's
        // commands go out.
        client.paused = true;
        BeltClient.setScanning(client, true);
        rig.advertise();
        BeltRig.idle(3000);
        DeviceHeartbeat heartbeat = new DeviceHeartbeat(context, DataHub.getInstance(context));
        client.dataListener = new bluetooth.DataListener() {
            // Belt replies reach the heartbeat as hex text, which is how it learns the belt's
            // status.
            public void onDataReceived(byte[] data) { heartbeat.handleStatus(app.download.SnoreUtils.bytesToHex(data, false)); }
            public void onDataSent(byte[] data) { }
            public void onState(int state) { }
        };
        heartbeat.startHeartbeat();
        assertEquals(null, heartbeat.timer);
        // Forcing the stored minor to 53 puts the version under 3.54, so the second start creates
        // a timer.
        BeltClient.firmwareMinor = 53;
        heartbeat.startHeartbeat();
        assertTrue(heartbeat.timer != null);
        // A tick before any stimulation keeps the timer running.
        new HeartbeatTask(heartbeat).run();
        BeltRig.idle(100);
        assertTrue(heartbeat.timer != null);
        // After this right-side stimulation, logged as R40x3, the next tick cancels the timer, and
        // the closing command becomes the last one received.
        client.startCommands(j_2.rightStimulateCommands(40));
        BeltRig.idle(1000);
        new HeartbeatTask(heartbeat).run();
        BeltRig.idle(100);
        assertEquals(null, heartbeat.timer);
        assertEquals("011B000055AAAA55", rig.belt.received.get(rig.belt.received.size() - 1));
        assertEquals(0, rig.belt.moved);
        assertEquals(Arrays.asList("R40x3"), rig.belt.stimulations);
    }

    @Test
    public void scanConnectVersionAndQueuedCommands() {
        Context context = RuntimeEnvironment.getApplication();
        BeltRig rig = new BeltRig(context);
        BeltClient client = client(context, rig);
        // Posting to the client's handler means the scan only runs once the looper is idled.
        client.handler.post(new ScanStartTask(client));
        BeltRig.idle(10);
        rig.advertise();
        // Five seconds cover connecting, storing the version and the stream start that comes 3 s
        // after the link.
        BeltRig.idle(5000);
        assertTrue(client.connected);
        assertEquals("3_48", context.getSharedPreferences("snore_shared_xml", 0).getString("BELT_FIRMWARE_VERSION", ""));
        assertTrue(client.supportsWriteMode());
        // autoReconnect && !paused: startStreamCommands() 3 s after the link came up, each command after the ack of the one before
        assertEquals(Arrays.asList("0300000000000000", "0113000100000000", "011C040400000000", "011D000000000000", "0123000100000000"), rig.belt.received);
        assertTrue(rig.belt.streaming);
        // Sent while streaming, this still reaches the belt as three left pulses at 45.
        client.startCommands(j_2.leftStimulateCommands(45));
        BeltRig.idle(1000);
        assertEquals(Arrays.asList("L45x3"), rig.belt.stimulations);
        client.disconnect();
        assertFalse(rig.belt.connected);
    }
}
