package bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Bluetooth callback interface
 */
public interface BluetoothCallback {
    /**
     * On found a bluetooth device
     *
     * @param device the bluetooth device
     * @param rssi   rssi value
     */
    void onDeviceFound(BluetoothDevice device, int rssi);

    /**
     * On connecting
     */
    void onConnecting();

    /**
     * On connected
     */
    void onConnected();

    /**
     * On disconnected
     */
    void onDisconnected();

    /**
     * On connect error
     */
    void onError();

    /**
     * Scan finished
     */
    void onScanFinished();
}
