package app.ble.handler;

/**
 * Accepts main-looper events only. Any what 1 message throws.
 */
public abstract class MainThreadHandler extends DualHandlerCallback {
    @Override
    public final void onLocalEvent(Object... args) {
        throw new UnsupportedOperationException();
    }
}
