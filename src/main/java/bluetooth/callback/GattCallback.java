/*
 * Receives GATT results in one place: connection state, signal strength with a status,
 * notification completion, and characteristic and descriptor events, each with an int code, a byte
 * array or both. Unlike the other callback interfaces here, it does not extend BooleanCallback.
 */
package bluetooth.callback;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * 接口，GATT任务回调
 */
public interface GattCallback {

    void onStateChange(int state);

    void onRssiRead(int rssi, int status);

    void onNotifyComplete(int descriptorType, int status);

    /* characteristic */
    void onCharacteristicChanged(BluetoothGattCharacteristic character, int state, byte[] value);

    void onCharacteristicRead(BluetoothGattCharacteristic character, int state, byte[] value);

    void onCharacteristicNotify(BluetoothGattCharacteristic character, byte[] uuid);

    /* descriptor */
    void onDescriptorRead(BluetoothGattDescriptor descriptor, int state);

    void onDescriptorChanged(BluetoothGattDescriptor descriptor, int state, byte[] uuid);
}
