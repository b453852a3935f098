/*
 * Broadcasts a string and int pair to every listener in the client's mBleBondListeners. Each
 * listener gets message 2 on its own mainHandler, with the pair packed into a two-element array,
 * so listener code runs on that handler's thread after this method returns.
 */
package app.bluetooth;

import app.ble.handler.DualHandlerCallback;
import app.ble.handler.MainStringIntHandler;
import app.ble.handler.TaggedStringIntHandler;

import com.inuker.bluetooth.library.BluetoothClientImpl;

import java.util.Iterator;

public class NotifyDispatcher extends TaggedStringIntHandler {
    public final BluetoothClientImpl client;

    public NotifyDispatcher(BluetoothClientImpl client) {
        super();
        this.client = client;
    }

    @Override
    public void onStringIntEvent(String e1, int e2) {
        this.client.checkRuntime(true);
        BluetoothClientImpl client = this.client;
        client.checkRuntime(true);
        Iterator<MainStringIntHandler> it = client.mBleBondListeners.iterator();
        while (it.hasNext()) {
            DualHandlerCallback listener = it.next();
            // A new array is built for each listener, so no two queued messages share an args
            // object; e2 is boxed to Integer.
            Object[] args = {e1, e2};
            listener.mainHandler.obtainMessage(2, args).sendToTarget();
        }
    }
}
