/*
 * Mutable pair of start and end indexes, with no range checks.
 */
package sleep.snore;

public class IndexRange {

    public int startIndex;
    public int endIndex;
}
