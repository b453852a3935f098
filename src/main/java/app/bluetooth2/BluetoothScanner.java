package app.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.widget.j_2;
import androidx.appcompat.widget.p_2;

import app.search.SearchCallback;

import app.bluetoothutil.BluetoothAdapterProvider;

import com.inuker.bluetooth.library.search.SearchResult;

/**
 * Single shared scanner for classic Bluetooth discovery. The constructor is private, so
 * InstanceHolder.instance is the only instance. Each ACTION_FOUND broadcast becomes a SearchResult
 * that is passed to the SearchCallback stored in c.
 */
public class BluetoothScanner extends p_2 {

    public DeviceFoundReceiver receiver;

    @Override
    public void b() {
        // Clearing the field lets a later i() register a fresh receiver; unregistering the same
        // receiver twice throws IllegalArgumentException.
        if (receiver != null) {
            j_2.bluetoothContext.unregisterReceiver(receiver);
            receiver = null;
        }
        if (((BluetoothAdapter) b).isDiscovering()) {
            ((BluetoothAdapter) b).cancelDiscovery();
        }
        super.b();
    }

    public class DeviceFoundReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // When the broadcast has no RSSI extra, the reported RSSI is Short.MIN_VALUE.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                SearchResult result = new SearchResult(device, rssi, null);
                // c is read on every broadcast, so a callback swapped in by i() applies to later
                // results. While c is null, found devices are dropped.
                SearchCallback searchCallback = (SearchCallback) c;
                if (searchCallback != null) {
                    searchCallback.onDeviceFound(result);
                }
            }
        }
    }

    private BluetoothScanner() {
        super(6);
        b = BluetoothAdapterProvider.getAdapter();
    }

    public static class InstanceHolder {
        public static BluetoothScanner instance = new BluetoothScanner();
    }

    @Override
    public void i(SearchCallback callback) {
        c = callback;
        g();
        // Registering only when no receiver exists keeps repeated i() calls from adding a second
        // receiver, which would report every device twice.
        if (receiver == null) {
            receiver = new DeviceFoundReceiver();
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            j_2.bluetoothContext.registerReceiver(receiver, filter);
        }
        // Cancelling a discovery that is already running makes startDiscovery begin a new scan.
        if (((BluetoothAdapter) b).isDiscovering()) {
            ((BluetoothAdapter) b).cancelDiscovery();
        }
        ((BluetoothAdapter) b).startDiscovery();
    }

    @Override
    public void j() {
        // The same teardown as b(): unregister once, then cancel any discovery still running.
        if (receiver != null) {
            j_2.bluetoothContext.unregisterReceiver(receiver);
            receiver = null;
        }
        if (((BluetoothAdapter) b).isDiscovering()) {
            ((BluetoothAdapter) b).cancelDiscovery();
        }
        super.j();
    }
}
