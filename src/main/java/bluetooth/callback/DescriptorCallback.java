/*
 * Adds to the boolean callback a descriptor notification hook carrying a status and a byte array.
 */
package bluetooth.callback;

import android.bluetooth.BluetoothGattDescriptor;

public interface DescriptorCallback extends BooleanCallback {

    void onDescriptorNotified(BluetoothGattDescriptor descriptor, int status, byte[] value);
}
