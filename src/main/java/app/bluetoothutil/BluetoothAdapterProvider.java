/*
 * Static access to the device's Bluetooth adapter, looked up once and cached.
 */
package app.bluetoothutil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.os.Build;

/**
 * 蓝牙适配器工具
 */
public class BluetoothAdapterProvider {
    public static BluetoothManager bluetoothManager;
    public static BluetoothAdapter adapter;

    public static boolean isBluetoothManagerSupported() {
        // BluetoothManager needs API 18 or newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        // Only a non-null adapter stays cached; if there is none, the lookup is tried again on
        // each call.
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter;
    }

    public static BluetoothAdapter getAdapter() {
        return getBluetoothAdapter();
    }

    public static boolean isBluetoothAvailable() {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        // False when the device has no adapter or Bluetooth is off.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }
}
