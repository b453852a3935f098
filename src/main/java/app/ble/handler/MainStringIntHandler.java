package app.ble.handler;

public abstract class MainStringIntHandler extends MainThreadHandler {
    @Override
    public void onMainEvent(Object... args) {
        // Main-looper counterpart: args are a String, then a non-null Integer.
        onStringIntMainEvent((String) args[0], (Integer) args[1]);
    }

    public abstract void onStringIntMainEvent(String str, int value);
}
