/*
 * Handles a per-device status event. For status 32 it first drops the device's whole notification
 * table from mNotifyResponses. It then forwards the address and status to each listener registered
 * for that address in mConnectStatusListeners, as message 2 on the listener's main handler.
 */
package app.bluetooth;

import androidx.appcompat.widget.j_2;

import app.ble.handler.DualHandlerCallback;
import app.ble.handler.StringIntHandler;
import bluetooth.callback.StringIntTask;

import com.inuker.bluetooth.library.BluetoothClientImpl;

import java.util.List;

public class ServiceDiscoveryDispatcher extends StringIntHandler {
    public final BluetoothClientImpl client;

    public ServiceDiscoveryDispatcher(BluetoothClientImpl client) {
        super();
        this.client = client;
    }

    @Override
    public void onStringIntEvent(String str1, int i) {
        this.client.checkRuntime(true);
        // The removal runs before forwarding, so listeners that react to status 32 already find no
        // notify registrations for str1.
        if (i == 32) {
            this.client.checkRuntime(true);
            this.client.mNotifyResponses.remove(str1);
        }

        this.client.checkRuntime(true);
        List<StringIntTask> tasks = this.client.mConnectStatusListeners.get(str1);
        if (!j_2.isEmpty(tasks)) {
            for (DualHandlerCallback task : tasks) {
                // args holds the device address and the status boxed to Integer; a fresh array is
                // built per listener.
                Object[] args = {str1, i};
                task.mainHandler.obtainMessage(2, args).sendToTarget();
            }

        }
    }
}
