/*
 * Routes Android handler messages to two abstract hooks: one callback instance backs a handler on
 * the constructing thread's looper and another on the main looper. handleMessage picks the hook by
 * msg.what, 1 for onLocalEvent and 2 for onMainEvent, and passes msg.obj as the argument array.
 */
package app.ble.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class DualHandlerCallback implements Handler.Callback {
    public Handler localHandler;
    public Handler mainHandler;

    public DualHandlerCallback() {
        // The constructor must run on a thread that has a looper; otherwise it fails at once.
        if (Looper.myLooper() == null) {
            throw new IllegalStateException();
        }
        localHandler = new Handler(Looper.myLooper(), this);
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast runs before the switch, so every message, whatever its what, needs an Object[]
        // or null in obj. Other what values are ignored but still count as handled.
        Object[] args = (Object[]) msg.obj;
        switch (msg.what) {
            case 1:
                onLocalEvent(args);
                break;
            case 2:
                onMainEvent(args);
                break;
        }
        return true;
    }

    public abstract void onLocalEvent(Object... args);

    public abstract void onMainEvent(Object... args);
}
