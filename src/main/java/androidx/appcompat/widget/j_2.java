package androidx.appcompat.widget;

import app.motion.SignalCoefficients;

import audio.Complex;

import java.util.LinkedList;

/**
 * 应用自己的静态工具方法（不是 appcompat 的类）。
 */
public class j_2 {

    /**
     * 快速傅里叶变换（基 2，长度须为 2 的幂）
     */
    public static Complex[] e(Complex[] x) {
        int n = x.length;
        if (n == 1) {
            return new Complex[]{x[0]};
        }
        Complex[] even = new Complex[n / 2];
        Complex[] odd = new Complex[n / 2];
        for (int k = 0; k < n / 2; k++) {
            even[k] = x[2 * k];
            odd[k] = x[2 * k + 1];
        }
        Complex[] q = e(even);
        Complex[] r = e(odd);
        Complex[] y = new Complex[n];
        for (int k = 0; k < n / 2; k++) {
            double angle = -2 * Math.PI * k / n;
            double wr = Math.cos(angle) * r[k].re - Math.sin(angle) * r[k].im;
            double wi = Math.cos(angle) * r[k].im + Math.sin(angle) * r[k].re;
            y[k] = new Complex(q[k].re + wr, q[k].im + wi);
            y[k + n / 2] = new Complex(q[k].re - wr, q[k].im - wi);
        }
        return y;
    }

    /**
     * 用 SignalCoefficients 的 FIR 系数滤波窗口，返回最后 n 个输出
     */
    public static double[] b(LinkedList<Double> window, int n) {
        double[] input = new double[window.size()];
        int i = 0;
        for (Double value : window) {
            input[i++] = value;
        }
        double[] coefficients = SignalCoefficients.coefficients;
        double[] output = new double[n];
        for (int k = 0; k < n; k++) {
            int index = input.length - n + k;
            double sum = 0;
            for (int c = 0; c < coefficients.length && index - c >= 0; c++) {
                sum += coefficients[c] * input[index - c];
            }
            output[k] = sum;
        }
        return output;
    }

    /**
     * 信号能量：标准差
     */
    public static double s(double[] values) {
        if (values.length == 0) {
            return 0;
        }
        double mean = 0;
        for (double value : values) {
            mean += value;
        }
        mean /= values.length;
        double sum = 0;
        for (double value : values) {
            sum += (value - mean) * (value - mean);
        }
        return Math.sqrt(sum / values.length);
    }
}
