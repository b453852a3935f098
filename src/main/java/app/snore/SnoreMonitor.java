/*
 * Acts as the SnoreListener for its own SnoreWindowProcessor and relays each event the processor
 * raises (score, start, end, progress, loudness) to an optional DataCallback. Construction first
 * runs SignatureChecker. When verification fails, it throws an undeclared IllegalAccessException,
 * so no processor is built. Otherwise the given threshold becomes the processor's thresholdDb. The
 * listener field stays null until assigned from outside, and events that arrive while it is null
 * are dropped. A spectrum helper is also provided.
 */
package app.snore;

import android.content.Context;

import app.listener.DataCallback;
import app.listener.SnoreListener;
import app.signature.SignatureChecker;
import com.snore.algorithms.BrAlgorithms;

public class SnoreMonitor implements SnoreListener {
    public DataCallback listener;

    public BrAlgorithms algorithms;
    public int state;

    public double[] xBuffer;
    public double[] yBuffer;
    public double[] zBuffer;
    public double[] spectrum;
    public int frameIndex;
    public int sampleCount;

    public SnoreWindowProcessor processor;

    public SnoreMonitor(Context context, int threshold) {
        try {
            SignatureChecker checker = new SignatureChecker(context);
            if (!checker.verifySignature()) {
                throw new IllegalAccessException();
            }
        } catch (IllegalAccessException e) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler. The
            // checked exception escapes a constructor that has no throws clause.
            throw sneakyThrow(e);
        }

        state = 0;
        frameIndex = 0;
        sampleCount = 0;
        algorithms = new BrAlgorithms();

        xBuffer = new double[0x1F4];
        yBuffer = new double[0x1F4];
        zBuffer = new double[0x1F4];
        spectrum = new double[10];

        // The processor calls back into this object, so its events reach the relay methods below.
        processor = new SnoreWindowProcessor(this);
        processor.thresholdDb = threshold;
    }

    @Override
    public void onScore(double angle, double value) {
        if (listener != null) {
            listener.onScore(angle, value);
        }
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onEnd() {
        if (listener != null) {
            listener.onEnd();
        }
    }

    @Override
    public void onProgress(float value, float threshold) {
        if (listener != null) {
            listener.onProgress(value, threshold);
        }
    }

    @Override
    public void onLoudness(float loudness) {
        if (listener != null) {
            listener.onLoudness(loudness);
        }
    }

    // For each frequency f: 1 / |1 + sum(coeffs[j] * e^(-2*pi*i*j*f))|^2, starting at j = 1
    public final double[] computeSpectrum(double[] coeffs, double[] freqs) {
        // Example with coeffs {c0, 0.5}, where c0 is never read: at f = 0, real = 0.5, imag = 0,
        // shiftedReal = 1.5, result = 1 / 2.25 ≈ 0.444. At f = 0.5, the cosine is -1, so
        // shiftedReal = 0.5 and result = 4. When coeffs has fewer than two entries, every result
        // is 1.0. An empty freqs gives an empty array.
        double[] result = new double[freqs.length];
        for (int i = 0; i < freqs.length; i++) {
            double real = 0.0;
            double imag = 0.0;
            for (int j = 1; j < coeffs.length; j++) {
                real += coeffs[j] * Math.cos(-j * freqs[i] * 2.0 * Math.PI);
                imag += coeffs[j] * Math.sin(-j * freqs[i] * 2.0 * Math.PI);
            }
            double shiftedReal = real + 1.0;
            result[i] = 1.0 / (imag * imag + shiftedReal * shiftedReal);
        }
        return result;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed. The
        // erased cast lets the original checked exception propagate unchanged.
        throw (T) thrown;
    }
}
