/*
 * Extends the boolean callback with a write hook carrying the characteristic, an int type code and
 * a byte array.
 */
package bluetooth.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicCallback extends BooleanCallback {

    void onCharacteristicWritten(BluetoothGattCharacteristic characteristic, int descriptorType, byte[] uuid);
}
