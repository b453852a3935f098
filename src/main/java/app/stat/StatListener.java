/*
 * A single query: whether statistics are switched off.
 */
package app.stat;

/**
 * SdkState.isEnabled(true)询问的状态监听
 */
public interface StatListener {
    boolean isDisabled();
}
