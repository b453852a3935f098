package app.bluetooth;

import android.bluetooth.BluetoothAdapter;

import app.ble.handler.DualHandlerCallback;
import app.ble.handler.IntPairHandler;
import bluetooth.callback.BooleanTask;

import com.inuker.bluetooth.library.a_2;

import java.util.Iterator;

public class ConnectStatusDispatcher extends IntPairHandler {
    public final a_2 client;

    public ConnectStatusDispatcher(a_2 client) {
        super();
        this.client = client;
    }

    @Override
    public void onIntPairEvent(int e1, int e2) {
        this.client.b(true);
        a_2 client = this.client;
        client.b(true);
        if (e2 == BluetoothAdapter.STATE_OFF || e2 == BluetoothAdapter.STATE_ON) {
            Iterator<BooleanTask> it = client.h.iterator();
            while (it.hasNext()) {
                DualHandlerCallback listener = it.next();
                Object[] args = {e2 == BluetoothAdapter.STATE_ON};
                listener.mainHandler.obtainMessage(2, args).sendToTarget();
            }
        }
    }
}
