/*
 * Turns a stream of three-axis integer samples into events for a SnoreListener. Samples first fill
 * three sliding windows up to the coefficient count N, then collect in 100-slot rings. Each full
 * batch of 100 is appended to the windows, passed to j_2.firFilter, and trimmed so the windows
 * keep the latest N samples as history. The largest per-axis j_2.standardDeviation result and the
 * tilt of the batch's last sample drive snoreScore. The score rises by 2 per quiet batch and
 * triggers loudness, start, progress and end callbacks.
 */
package app.snore;

import androidx.appcompat.widget.j_2;

import app.listener.SnoreListener;
import app.motion.SignalCoefficients;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class SnoreWindowProcessor {
    /**
     * Counts samples received after priming; its value modulo 100 picks the ring slot and marks
     * batch boundaries.
     */
    public int sampleIndex = 0;
    public float snoreScore = 0;
    /**
     * Compared against snoreScore to decide when onProgress fires; the monitors overwrite the
     * default of 20 with their constructor threshold.
     */
    public float thresholdDb = 20f;

    public SnoreListener listener;

    public LinkedList<Double> xWindow = new LinkedList();
    public LinkedList<Double> yWindow = new LinkedList();
    public LinkedList<Double> zWindow = new LinkedList();

    public double[] xRing = new double[100];
    public double[] yRing = new double[100];
    public double[] zRing = new double[100];

    public SnoreWindowProcessor(SnoreListener listener) {
        this.listener = listener;
    }

    public void onSample(int x, int y, int z) {
        // Prime the windows until they hold as many samples as there are coefficients
        if(xWindow.size() < SignalCoefficients.coefficients.length) {
            xWindow.add((double) x);
            yWindow.add((double) y);
            zWindow.add((double) z);
            return;
        }

        // Evaluation happens exactly when sampleIndex reaches a multiple of 100, so slot 0 always
        // holds the oldest sample of the batch, and copying slots 0 to 99 keeps time order.
        xRing[sampleIndex % 100] = (double) x;
        yRing[sampleIndex % 100] = (double) y;
        zRing[sampleIndex % 100] = (double) z;
        sampleIndex++;

        // Evaluate only once every 100 new samples
        if (sampleIndex % 100 != 0) return;

        for (int i = 0; i < 100; i++) {
            xWindow.add(xRing[i]);
            yWindow.add(yRing[i]);
            zWindow.add(zRing[i]);
        }

        // Each window now holds N + 100 samples. The call sees the whole span before the oldest
        // 100 are removed below, which returns the size to N for the next batch.
        double[] xWindowArr = j_2.firFilter(xWindow, 100);
        double[] yWindowArr = j_2.firFilter(yWindow, 100);
        double[] zWindowArr = j_2.firFilter(zWindow, 100);

        for (int i = 0; i < 100; i++) {
            xWindow.removeFirst();
            yWindow.removeFirst();
            zWindow.removeFirst();
        }

        final double xEnergy = j_2.standardDeviation(xWindowArr);
        final double yEnergy = j_2.standardDeviation(yWindowArr);
        final double zEnergy = j_2.standardDeviation(zWindowArr);

        double maxEnergy = Math.max(xEnergy, yEnergy);
        if (zEnergy > maxEnergy) {
            maxEnergy = zEnergy;
        }

        // The angles use only the last sample of the batch. If x and y are both 0 and z is not,
        // the division gives ±infinity, so zAngle is ±90 degrees.
        final double xAngle = Math.atan((double) x / Math.sqrt(y * y + z * z));
        final double yAngle = Math.atan((double) y / Math.sqrt(x * x + z * z));
        final double zAngle = Math.atan((double) z / Math.sqrt(x * x + y * y));
        final double zDegrees = zAngle * 180.0 / Math.PI;

        if (listener != null) {
            // Fires on every batch, before the tilt test, so scores are reported even for batches
            // that reset the count.
            listener.onScore(zDegrees, maxEnergy);
        }

        final DecimalFormat format = new DecimalFormat("#.00");
        // A tilt below -30 degrees resets the score and skips every other event for this batch.
        if (zDegrees < -0xF * 2) {
            snoreScore = 0.0f;
            return;
        }

        // Energy under SignalCoefficients.scale counts as quiet. For example, five quiet batches
        // in a row bring the score to 10.
        if (maxEnergy < SignalCoefficients.scale) {
            snoreScore += 2.0f;
        } else {
            // A score of 10 or more means at least five quiet batches preceded this loud one; it
            // is reported through onLoudness before being cleared, and onStart then fires on every
            // loud batch.
            if (snoreScore >= 10.0f && listener != null) {
                listener.onLoudness(snoreScore);
            }
            snoreScore = 0.0f;
            if (listener != null) {
                listener.onStart();
            }
        }

        // With the default threshold of 20, progress fires from the tenth consecutive quiet batch
        // (score 20) through score 198; 200 is excluded.
        if (snoreScore >= thresholdDb && snoreScore < 200.0f && listener != null) {
            listener.onProgress(snoreScore, thresholdDb);
        }

        // The hundredth consecutive quiet batch reaches 200; the score is cleared and onEnd fires
        // instead of onProgress.
        if (snoreScore >= 200.0f) {
            snoreScore = 0.0f;
            if (listener != null) {
                listener.onEnd();
            }
        }
    }
}
