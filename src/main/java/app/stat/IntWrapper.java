/*
 * Boxes one mutable int so several holders can share and change it.
 */
package app.stat;

public final class IntWrapper {
    public int value;

    public IntWrapper(int val) {
        this.value = val;
    }
}
