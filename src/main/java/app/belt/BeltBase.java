/*
 * Holds the BLE service, notify, write and descriptor UUIDs, plus the connection and data listener
 * fields that subclass GATT code uses to report events and received bytes.
 */
package app.belt;

import java.util.UUID;

import bluetooth.BluetoothCallback;
import bluetooth.DataListener;

public abstract class BeltBase {
    public final UUID serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public final UUID notifyUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public final UUID writeUuid = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public final UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public BluetoothCallback connectionListener;
    public DataListener dataListener;

}
