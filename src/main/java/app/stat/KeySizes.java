/*
 * Shares the three int sizes 16, 24 and 32 as one interface constant.
 */
package app.stat;

public interface KeySizes {
    public static final int[] KEY_SIZES = new int[]{16, 24, 32};
}
