/*
 * Makes Robolectric's Bluetooth shadows behave like a belt. The constructor enables the adapter,
 * names one remote device after BeltDevice, and installs a connection interceptor. Each gatt
 * connection then gets the belt's service, notification on its COMMAND and STREAM characteristics,
 * and a callback routed through belt.attach. advertise only reaches LE scans that are already
 * running, so scanning must start before it is called; idle moves the main looper forward, which
 * also delivers the delayed connection report.
 */
package belt;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;

import standin.belt.BeltDevice;

/** Puts the belt stand-in on Robolectric's Bluetooth shadows: it is found by LE scans and answers the gatt. */
public class BeltRig {
    public final BeltDevice belt = new BeltDevice();
    public final BluetoothAdapter adapter;
    public final BluetoothDevice device;

    public BeltRig(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice("C0:FF:EE:00:0A:5D");
        shadowOf(device).setName(belt.name);
        shadowOf(device).setGattConnectionInterceptor((BluetoothGatt gatt) -> {
            ShadowBluetoothGatt g = shadowOf(gatt);
            g.addDiscoverableService(belt.service);
            g.allowCharacteristicNotification(belt.service.getCharacteristic(BeltDevice.COMMAND));
            g.allowCharacteristicNotification(belt.service.getCharacteristic(BeltDevice.STREAM));
            g.setGattCallback(belt.attach(gatt, g.getGattCallback()));
            // The connection is reported 100 ms later on the main looper, so it only arrives once
            // a test idles the looper that far.
            new Handler(Looper.getMainLooper()).postDelayed(() -> g.notifyConnection(device.getAddress()), 100);
        });
    }

    /** the belt advertises once to every running LE scan */
    public void advertise() {
        // The loop runs over a copy, so a callback that stops its own scan inside onLeScan does
        // not change the list while it is being walked.
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(device, -58, belt.advertisement());
        }
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
