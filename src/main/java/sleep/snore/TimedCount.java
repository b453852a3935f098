/*
 * Mutable pair of a long timestamp and the count recorded at it.
 */
package sleep.snore;

public class TimedCount {

    public long timestamp;
    public int count;
}
