/*
 * Single-method callback receiving one boolean; the other callback interfaces here extend it.
 */
package bluetooth.callback;

public interface BooleanCallback {

    void onBooleanChanged(boolean value);
}
