/*
 * Builds the same state as SnoreMonitor: signature check, three 100-entry axis buffers, a 10-entry
 * spectrum array, three sample windows and a SnoreWindowProcessor wired back to this object with
 * the given threshold. Every SnoreListener method here is empty, so events raised by the processor
 * are discarded unless a subclass overrides them. A failed signature check ends construction with
 * an undeclared IllegalAccessException.
 */
package app.snore;

import android.content.Context;

import app.listener.SnoreEventTarget;
import app.listener.SnoreListener;
import app.signature.SignatureChecker;
import com.snore.algorithms.BrAlgorithms;

import java.util.LinkedList;

public class SnoreMonitorBase implements SnoreListener {
    public SnoreEventTarget listener;

    public BrAlgorithms algorithms;
    public int state;

    public double[] xBuffer;
    public double[] yBuffer;
    public double[] zBuffer;
    public double[] spectrum;
    public int frameIndex;
    public int sampleCount;

    public LinkedList<Double> xWindow;
    public LinkedList<Double> yWindow;
    public LinkedList<Double> zWindow;

    public SnoreWindowProcessor processor;

    public SnoreMonitorBase(Context context, int threshold) {
        // All initialisation sits inside the try. Any Throwable raised while building the
        // algorithms, buffers or processor is therefore rethrown unwrapped at the catch, just like
        // the signature failure.
        try {
            SignatureChecker checker = new SignatureChecker(context);
            if (!checker.verifySignature()) {
                throw new IllegalAccessException();
            } else {
                state = 0;
                frameIndex = 0;
                sampleCount = 0;
                algorithms = new BrAlgorithms();

                xBuffer = new double[0x64];
                yBuffer = new double[0x64];
                zBuffer = new double[0x64];
                spectrum = new double[10];

                xWindow = new LinkedList<>();
                yWindow = new LinkedList<>();
                zWindow = new LinkedList<>();

                // Passing this object makes the empty handlers below the receivers of every
                // processor event.
                processor = new SnoreWindowProcessor(this);
                processor.thresholdDb = threshold;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Overriding these handlers in a subclass is the only way to observe the processor's output
     * through this class.
     */
    @Override
    public void onScore(double angle, double value) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onProgress(float value, float threshold) {

    }

    @Override
    public void onLoudness(float loudness) {

    }

    // For each frequency f: 1 / |1 + sum(coeffs[j] * e^(-2*pi*i*j*f))|^2, starting at j = 1
    public final double[] computeSpectrum(double[] coeffs, double[] freqs) {
        // Example with coeffs {c0, 0.5} at f = 0.25: the cosine term is 0 and the sine term is -1,
        // so real = 0, imag = -0.5, shiftedReal = 1, and result = 1 / 1.25 = 0.8. With fewer than
        // two coefficients, every result is 1.0.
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
        // The cast is erased at runtime, so whatever Throwable was caught is thrown as is, with no
        // wrapping.
        throw (T) thrown;
    }
}
