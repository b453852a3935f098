package app.bluetooth3;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import androidx.appcompat.widget.j_2;
import androidx.appcompat.widget.p_2;

import app.search.SearchCallback;

import com.inuker.bluetooth.library.search.SearchResult;

import app.bluetoothutil.BluetoothAdapterProvider;

/**
 * LE scanner that forwards each scan result to the stored SearchCallback. The scan calls need API
 * 18 (JELLY_BEAN_MR2).
 */
public class BluetoothLeSearcher extends p_2 {

    public BluetoothLeSearcher() {
        super(6);
        b = BluetoothAdapterProvider.getAdapter();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void b() {
        ((BluetoothAdapter) b).stopLeScan(scanCallback);
        super.b();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void i(SearchCallback callback) {
        // Stored before the scan starts, so the earliest results already find the callback.
        this.c = callback;
        g();
        ((BluetoothAdapter) b).startLeScan(scanCallback);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void j() {
        // A failed stop is logged and swallowed so that super.j() still runs.
        try {
            ((BluetoothAdapter) b).stopLeScan(scanCallback);
        } catch (Exception exc) {
            j_2.logError(exc);
        }
        super.j();
    }

    public final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            SearchResult result = new SearchResult(device, rssi, scanRecord);
            SearchCallback callback = (SearchCallback) BluetoothLeSearcher.this.c;
            // Results that arrive while no callback is set are dropped.
            if (callback != null) {
                callback.onDeviceFound(result);
            }
        }
    };

    /**
     * The instance is created when InstanceHolder is first accessed.
     */
    public static class InstanceHolder {

        public static BluetoothLeSearcher instance = new BluetoothLeSearcher();
    }
}
