/*
 * Adds to the boolean callback a hook delivering a read GATT profile and its result code.
 */
package bluetooth.callback;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface ProfileCallback extends BooleanCallback {

    void onProfileRead(int code, BleGattProfile profile);
}
