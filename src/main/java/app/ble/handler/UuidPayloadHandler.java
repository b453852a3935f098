package app.ble.handler;

import java.util.UUID;

public abstract class UuidPayloadHandler extends TaggedHandler {
    @Override
    public void onLocalEvent(Object... args) {
        // Arguments must arrive in this order: mac, service UUID, characteristic UUID, value. A
        // type mismatch throws ClassCastException.
        onUuidEvent((String) args[0], (UUID) args[1], (UUID) args[2], (byte[]) args[3]);
    }

    @Override
    public String getTag() {
        return UuidPayloadHandler.class.getSimpleName();
    }

    public abstract void onUuidEvent(String mac, UUID serviceUuid, UUID characterUuid, byte[] value);
}
