package app.ble.handler;

/**
 * Accepts local-looper events only. Any what 2 message throws UnsupportedOperationException.
 */
public abstract class TaggedHandler extends DualHandlerCallback {
    public abstract String getTag();

    @Override
    public final void onMainEvent(Object... args) {
        throw new UnsupportedOperationException();
    }
}
