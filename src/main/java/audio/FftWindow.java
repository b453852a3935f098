/*
 * Filled once at class load; both ends get 0.54 - 0.46 = 0.08, and the middle weights approach 1.
 */
package audio;

/**
 * 256 点 FFT 的分析窗（汉明窗）
 */
public class FftWindow {
    public static final double[] weights = new double[256];

    static {
        for (int i = 0; i < weights.length; i++) {
            weights[i] = 0.54 - 0.46 * Math.cos(2 * Math.PI * i / (weights.length - 1));
        }
    }
}
