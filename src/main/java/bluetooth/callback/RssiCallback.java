/*
 * Adds to the boolean callback a hook reporting a signal strength and an int type code.
 */
package bluetooth.callback;

public interface RssiCallback extends BooleanCallback {

    void onRssiChanged(int rssi, int descriptorType);
}
