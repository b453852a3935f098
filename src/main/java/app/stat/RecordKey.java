/*
 * A key holding only the position at which its record was added.
 */
package app.stat;

/**
 * 计数记录的键，index为加入的先后
 */
public class RecordKey {
    public final int index;

    public RecordKey(int index) {
        this.index = index;
    }
}
