/*
 * Routes a characteristic notification to the listeners that BluetoothClientImpl has registered
 * for the device it came from. Listeners are found in two steps in the shared mNotifyResponses
 * table: first by device address, then by a key joining the service and characteristic UUIDs. Each
 * listener in the list then gets the service, characteristic and raw value, in list order, on the
 * calling thread.
 */
package app.bluetooth;

import app.ble.handler.UuidPayloadHandler;
import gatt.OnNotifyListener;

import com.inuker.bluetooth.library.BluetoothClientImpl;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class CharacteristicChangeDispatcher extends UuidPayloadHandler {
    public final BluetoothClientImpl client;

    public CharacteristicChangeDispatcher(BluetoothClientImpl client) {
        super();
        this.client = client;
    }

    @Override
    public void onUuidEvent(String address, UUID service, UUID character, byte[] value) {
        this.client.checkRuntime(true);
        BluetoothClientImpl client = this.client;
        client.checkRuntime(true);
        HashMap<String, List<OnNotifyListener>> map = client.mNotifyResponses.get(address);
        // A device with no entry, or a key with no list, is skipped without error, so
        // notifications nobody asked for are dropped.
        if (map != null) {
            // The key is the two UUIDs' standard text forms joined by an underscore,
            // "<service-uuid>_<characteristic-uuid>"; registration must build exactly the same
            // string or no listener matches.
            String key = String.format("%s_%s", service, character);
            List<OnNotifyListener> listeners = map.get(key);
            if (listeners != null) {
                for (OnNotifyListener listener : listeners) {
                    listener.onNotify(service, character, value);
                }
            }
        }
    }
}
