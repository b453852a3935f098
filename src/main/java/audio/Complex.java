/*
 * Immutable complex value for FFT results; abs() returns the magnitude through Math.hypot,
 * avoiding intermediate overflow.
 */
package audio;

/**
 * 复数，FFT 使用
 */
public class Complex {
    public final double re;
    public final double im;

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public double abs() {
        return Math.hypot(re, im);
    }
}
