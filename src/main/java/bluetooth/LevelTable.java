/*
 * Holds one shared table of ten ascending levels, stepping by five.
 */
package bluetooth;

/**
 * 电平表
 */
public class LevelTable {
    public static final int[] LEVELS = {20, 25, 30, 35, 40, 45, 50, 55, 60, 65};
}
