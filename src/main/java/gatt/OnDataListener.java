/*
 * Callback contract for delivering a value tagged by an integer key.
 */
package gatt;

public interface OnDataListener {
    void onData(int key, Object val);
}
