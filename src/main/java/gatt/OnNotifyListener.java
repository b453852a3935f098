/*
 * Callback contract that delivers a byte array together with two UUIDs.
 */
package gatt;

import java.util.UUID;

public interface OnNotifyListener {
    void onNotify(UUID service, UUID ch, byte[] data);
}
