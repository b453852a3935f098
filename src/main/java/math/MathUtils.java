/*
 * Steps from base by progress times (to − from), so interpolate(10, 4, 0.5f, 2) gives 2 + 6 × 0.5
 * = 5.
 */
package math;

/**
 * 线性插值：从base开始，按(to - from)的斜率走progress
 */
public class MathUtils {

    public static float interpolate(float to, float from, float progress, float base) {
        return base + (to - from) * progress;
    }
}
