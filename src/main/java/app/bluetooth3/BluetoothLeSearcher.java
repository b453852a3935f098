/*
 * Searcher that plugs the platform's startLeScan/stopLeScan API into the BluetoothSearcher base.
 * startScanBluetooth stores the caller's SearchCallback in mSearchResponse and then starts a scan.
 * That scan's callback wraps each advertisement in a SearchResult and forwards it. The stop and
 * cancel paths halt that same scan before letting the base class finish, and one shared instance
 * lives in InstanceHolder.
 */
package app.bluetooth3;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import androidx.appcompat.widget.j_2;

import app.search.SearchCallback;

import com.inuker.bluetooth.library.search.BluetoothSearcher;
import com.inuker.bluetooth.library.search.SearchResult;

import app.bluetoothutil.BluetoothAdapterProvider;

public class BluetoothLeSearcher extends BluetoothSearcher {

    public BluetoothLeSearcher() {
        super(6);
        mBluetoothAdapter = BluetoothAdapterProvider.getAdapter();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void cancelScanBluetooth() {
        ((BluetoothAdapter) mBluetoothAdapter).stopLeScan(scanCallback);
        // Unlike stopScanBluetooth, an exception from stopLeScan here propagates and skips
        // super.cancelScanBluetooth().
        super.cancelScanBluetooth();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void startScanBluetooth(SearchCallback callback) {
        // The callback is stored before the scan starts, so results arriving right away already
        // have a receiver.
        this.mSearchResponse = callback;
        notifySearchStarted();
        ((BluetoothAdapter) mBluetoothAdapter).startLeScan(scanCallback);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void stopScanBluetooth() {
        // A failed stop is logged and swallowed so that super.stopScanBluetooth() still runs.
        try {
            ((BluetoothAdapter) mBluetoothAdapter).stopLeScan(scanCallback);
        } catch (Exception exc) {
            j_2.logError(exc);
        }
        super.stopScanBluetooth();
    }

    public final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            SearchResult result = new SearchResult(device, rssi, scanRecord);
            SearchCallback callback = (SearchCallback) BluetoothLeSearcher.this.mSearchResponse;
            // Results that arrive while no callback is set are dropped.
            if (callback != null) {
                callback.onDeviceFound(result);
            }
        }
    };

    public static class InstanceHolder {

        /**
         * Created when InstanceHolder is first loaded, which the JVM does once and thread-safely.
         */
        public static BluetoothLeSearcher instance = new BluetoothLeSearcher();
    }
}
