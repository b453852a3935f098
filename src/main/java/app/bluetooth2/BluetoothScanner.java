package app.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.widget.j_2;

import app.search.SearchCallback;

import app.bluetoothutil.BluetoothAdapterProvider;

import com.inuker.bluetooth.library.search.BluetoothSearcher;
import com.inuker.bluetooth.library.search.SearchResult;

/**
 * Single shared scanner for classic Bluetooth discovery. The constructor is private, so
 * InstanceHolder.instance is the only instance. Each ACTION_FOUND broadcast becomes a SearchResult
 * that is passed to the SearchCallback stored in mSearchResponse.
 */
public class BluetoothScanner extends BluetoothSearcher {

    public DeviceFoundReceiver receiver;

    @Override
    public void cancelScanBluetooth() {
        // Clearing the field lets a later startScanBluetooth() register a fresh receiver;
        // unregistering the same receiver twice throws IllegalArgumentException.
        if (receiver != null) {
            j_2.bluetoothContext.unregisterReceiver(receiver);
            receiver = null;
        }
        if (((BluetoothAdapter) mBluetoothAdapter).isDiscovering()) {
            ((BluetoothAdapter) mBluetoothAdapter).cancelDiscovery();
        }
        super.cancelScanBluetooth();
    }

    public class DeviceFoundReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // When the broadcast has no RSSI extra, the reported RSSI is Short.MIN_VALUE.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                SearchResult result = new SearchResult(device, rssi, null);
                // mSearchResponse is read on every broadcast, so a callback swapped in by
                // startScanBluetooth() applies to later results. While it is null, found devices
                // are dropped.
                SearchCallback searchCallback = (SearchCallback) mSearchResponse;
                if (searchCallback != null) {
                    searchCallback.onDeviceFound(result);
                }
            }
        }
    }

    private BluetoothScanner() {
        super(6);
        mBluetoothAdapter = BluetoothAdapterProvider.getAdapter();
    }

    public static class InstanceHolder {
        public static BluetoothScanner instance = new BluetoothScanner();
    }

    @Override
    public void startScanBluetooth(SearchCallback callback) {
        mSearchResponse = callback;
        notifySearchStarted();
        // Registering only when no receiver exists keeps repeated startScanBluetooth() calls from
        // adding a second receiver, which would report every device twice.
        if (receiver == null) {
            receiver = new DeviceFoundReceiver();
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            j_2.bluetoothContext.registerReceiver(receiver, filter);
        }
        // Cancelling a discovery that is already running makes startDiscovery begin a new scan.
        if (((BluetoothAdapter) mBluetoothAdapter).isDiscovering()) {
            ((BluetoothAdapter) mBluetoothAdapter).cancelDiscovery();
        }
        ((BluetoothAdapter) mBluetoothAdapter).startDiscovery();
    }

    @Override
    public void stopScanBluetooth() {
        // The same teardown as cancelScanBluetooth(): unregister once, then cancel any discovery
        // still running.
        if (receiver != null) {
            j_2.bluetoothContext.unregisterReceiver(receiver);
            receiver = null;
        }
        if (((BluetoothAdapter) mBluetoothAdapter).isDiscovering()) {
            ((BluetoothAdapter) mBluetoothAdapter).cancelDiscovery();
        }
        super.stopScanBluetooth();
    }
}
