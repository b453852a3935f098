package app.bluetooth;

import androidx.appcompat.widget.j_2;

import app.ble.handler.DualHandlerCallback;
import app.ble.handler.StringIntHandler;
import bluetooth.callback.StringIntTask;

import com.inuker.bluetooth.library.a_2;

import java.util.List;

public class ServiceDiscoveryDispatcher extends StringIntHandler {
    public final a_2 client;

    public ServiceDiscoveryDispatcher(a_2 client) {
        super();
        this.client = client;
    }

    @Override
    public void onStringIntEvent(String str1, int i) {
        this.client.b(true);
        if (i == 32) {
            this.client.b(true);
            this.client.f.remove(str1);
        }

        this.client.b(true);
        List<StringIntTask> tasks = this.client.g.get(str1);
        if (!j_2.isEmpty(tasks)) {
            for (DualHandlerCallback task : tasks) {
                Object[] args = {str1, i};
                task.mainHandler.obtainMessage(2, args).sendToTarget();
            }

        }
    }
}
