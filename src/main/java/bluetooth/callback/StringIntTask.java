/*
 * Adapts onMainEvent to handleStringInt, casting the first argument to String and unboxing the
 * second; fewer than two arguments or a null second one throws.
 */
package bluetooth.callback;

import app.ble.handler.MainThreadHandler;

/**
 * 可执行任务，String、int类型
 */
public abstract class StringIntTask extends MainThreadHandler {

    @Override
    public void onMainEvent(Object... args) {
        handleStringInt((String) args[0], (Integer) args[1]);
    }

    public abstract void handleStringInt(String value1, int value2);
}
