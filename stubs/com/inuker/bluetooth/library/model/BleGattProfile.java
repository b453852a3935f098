// Stand-in for com.inuker.bluetooth.library.model.BleGattProfile (BluetoothKit, not served by a registry):
// the app only names the type (bluetooth.callback.ProfileCallback).
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
