/*
 * Declares a single no-argument callback, onComplete, with no result or error value.
 */
package app.bluetooth;

public interface Callback2 {
    void onComplete();
}
