/*
 * Extends the boolean callback with a read-completion hook carrying the characteristic, a result
 * code and the read bytes.
 */
package bluetooth.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicReadCallback extends BooleanCallback {

    void onCharacteristicReadDone(BluetoothGattCharacteristic characteristic, int code, byte[] value);
}
