package app.bluetooth;

import app.ble.handler.DualHandlerCallback;
import app.ble.handler.MainStringIntHandler;
import app.ble.handler.TaggedStringIntHandler;

import com.inuker.bluetooth.library.a_2;

import java.util.Iterator;

public class NotifyDispatcher extends TaggedStringIntHandler {
    public final a_2 client;

    public NotifyDispatcher(a_2 client) {
        super();
        this.client = client;
    }

    @Override
    public void onStringIntEvent(String e1, int e2) {
        this.client.b(true);
        a_2 client = this.client;
        client.b(true);
        Iterator<MainStringIntHandler> it = client.i.iterator();
        while (it.hasNext()) {
            DualHandlerCallback listener = it.next();
            Object[] args = {e1, e2};
            listener.mainHandler.obtainMessage(2, args).sendToTarget();
        }
    }
}
