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

@RunWith(RobolectricTestRunner.class)
public class BeltClientTest {

    @Test
    public void scanConnectVersionAndQueuedCommands() {
        Context context = RuntimeEnvironment.getApplication();
        BeltRig rig = new BeltRig(context);
        BeltClient client = (BeltClient) DataHub.getInstance(context).delegate;
        client.deviceName = "ASD";
        client.adapter = rig.adapter;
        client.handler.post(new ScanStartTask(client));
        BeltRig.idle(10);
        rig.advertise();
        BeltRig.idle(5000);
        assertTrue(client.connected);
        assertEquals("3_48", context.getSharedPreferences("snore_shared_xml", 0).getString("BELT_FIRMWARE_VERSION", ""));
        assertTrue(client.supportsWriteMode());
        // autoReconnect && !paused: N() 3 s after the link came up, each command after the ack of the one before
        assertEquals(Arrays.asList("0300000000000000", "0113000100000000", "011C040400000000", "011D000000000000", "0123000100000000"), rig.belt.received);
        assertTrue(rig.belt.streaming);
        client.startCommands(j_2.H(45));
        BeltRig.idle(1000);
        assertEquals(Arrays.asList("L45x3"), rig.belt.stimulations);
        client.disconnect();
        assertFalse(rig.belt.connected);
    }
}
