package app.bluetooth;

import app.ble.handler.UuidPayloadHandler;
import gatt.OnNotifyListener;

import com.inuker.bluetooth.library.a_2;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class CharacteristicChangeDispatcher extends UuidPayloadHandler {
    public final a_2 client;

    public CharacteristicChangeDispatcher(a_2 client) {
        super();
        this.client = client;
    }

    @Override
    public void onUuidEvent(String address, UUID service, UUID character, byte[] value) {
        this.client.b(true);
        a_2 client = this.client;
        client.b(true);
        HashMap<String, List<OnNotifyListener>> map = client.f.get(address);
        if (map != null) {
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
