package app.ble.handler;

import androidx.appcompat.widget.j_2;

import app.ble.BluetoothClient;

public abstract class IntPairHandler extends TaggedHandler {
    @Override
    public void onLocalEvent(Object... args) {
        int first = (Integer) args[0];
        int state = (Integer) args[1];
        if (state == 0xa || state == 0xd) {
            // Lazily create the proxied client singleton
            if (com.inuker.bluetooth.library.BluetoothClientImpl.sInstance == null) {
                // The null test is repeated inside the lock so that two threads racing here create
                // only one instance.
                synchronized (com.inuker.bluetooth.library.BluetoothClientImpl.class) {
                    if (com.inuker.bluetooth.library.BluetoothClientImpl.sInstance == null) {
                        Class<BluetoothClient> type = BluetoothClient.class;
                        com.inuker.bluetooth.library.BluetoothClientImpl client = new com.inuker.bluetooth.library.BluetoothClientImpl(null);
                        com.inuker.bluetooth.library.BluetoothClientImpl.sInstance = (BluetoothClient) j_2.getProxy(client, type, client);
                    }
                }
            }
            com.inuker.bluetooth.library.BluetoothClientImpl.sInstance.onBluetoothOff();
        }
        // Runs for every state value, after the off notification when that applies.
        onIntPairEvent(first, state);
    }

    @Override
    public String getTag() {
        return IntPairHandler.class.getSimpleName();
    }

    public abstract void onIntPairEvent(int first, int state);
}
