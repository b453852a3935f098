/*
 * Adapts the varargs onMainEvent hook to handleBoolean by unboxing the first argument; a null or
 * non-Boolean first argument throws.
 */
package bluetooth.callback;

import app.ble.handler.MainThreadHandler;

/**
 * 可执行任务，Boolean类型
 */
public abstract class BooleanTask extends MainThreadHandler {

    @Override
    public void onMainEvent(Object... args) {
        handleBoolean((Boolean) args[0]);
    }

    public abstract void handleBoolean(boolean value);
}
