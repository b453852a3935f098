/*
 * Adds to the boolean callback a descriptor write hook reporting the descriptor and a result code.
 */
package bluetooth.callback;

import android.bluetooth.BluetoothGattDescriptor;

public interface DescriptorWriteCallback extends BooleanCallback {

    void onDescriptorWritten(BluetoothGattDescriptor descriptor, int code);
}
