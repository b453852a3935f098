package app.ble;

/**
 * The shared bluetooth client behind the proxy; told when bluetooth is switched off.
 */
public interface BluetoothClient {
    void onBluetoothOff();
}
