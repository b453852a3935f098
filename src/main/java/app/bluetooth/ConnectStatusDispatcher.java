/*
 * Forwards Bluetooth adapter on/off changes to every listener in the client's
 * mBluetoothStateListeners. Only the STATE_ON and STATE_OFF values of the second argument are
 * passed on. Each listener gets message 2 on its main handler, carrying a one-element array that
 * holds true for on and false for off.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;

import app.ble.handler.DualHandlerCallback;
import app.ble.handler.IntPairHandler;
import bluetooth.callback.BooleanTask;

import com.inuker.bluetooth.library.BluetoothClientImpl;

import java.util.Iterator;

public class ConnectStatusDispatcher extends IntPairHandler {
    public final BluetoothClientImpl client;

    public ConnectStatusDispatcher(BluetoothClientImpl client) {
        super();
        this.client = client;
    }

    @Override
    public void onIntPairEvent(int e1, int e2) {
        this.client.checkRuntime(true);
        BluetoothClientImpl client = this.client;
        client.checkRuntime(true);
        // Transitional values such as STATE_TURNING_ON and STATE_TURNING_OFF fall outside this
        // test and reach no listener.
        if (e2 == BluetoothAdapter.STATE_OFF || e2 == BluetoothAdapter.STATE_ON) {
            Iterator<BooleanTask> it = client.mBluetoothStateListeners.iterator();
            while (it.hasNext()) {
                // Each BooleanTask is used through its DualHandlerCallback base type, which
                // supplies mainHandler.
                DualHandlerCallback listener = it.next();
                Object[] args = {e2 == BluetoothAdapter.STATE_ON};
                // sendToTarget queues the message on mainHandler's looper, so the listener runs
                // later on that thread, not inside this call.
                listener.mainHandler.obtainMessage(2, args).sendToTarget();
            }
        }
    }
}
