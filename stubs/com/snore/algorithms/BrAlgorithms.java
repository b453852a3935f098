package com.snore.algorithms;

/**
 * Stand-in for the breath algorithm library (com.snore.algorithms.BrAlgorithms, not served by any
 * registry). The belt's breath monitors (app.snore.SnoreMonitorBase, sensor.SensorClient) create it;
 * app.belt.DataHub asks it for the breathing rate of one accelerometer axis.
 */
public class BrAlgorithms {

    /**
     * Breaths per minute in a window of one axis sampled at sampleRate Hz: the lag (2 to 7.5 s)
     * where the smoothed, mean-free signal best matches itself. 0 when no lag matches well
     * (no regular breathing).
     */
    public double breathRate(double[] signal, int sampleRate) {
        int n = signal.length;
        int smooth = Math.max(1, sampleRate / 2);
        double mean = 0;
        for (double v : signal) {
            mean += v;
        }
        mean /= n;
        double[] x = new double[n];
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += signal[i] - mean;
            if (i >= smooth) {
                sum -= signal[i - smooth] - mean;
            }
            x[i] = sum / Math.min(i + 1, smooth);
        }
        double energy = 0;
        for (double v : x) {
            energy += v * v;
        }
        if (energy == 0) {
            return 0;
        }
        int minLag = sampleRate * 2;
        int maxLag = Math.min(n / 2, sampleRate * 15 / 2);
        int bestLag = -1;
        double best = 0.3;
        for (int lag = minLag; lag <= maxLag; lag++) {
            double c = 0;
            for (int i = 0; i + lag < n; i++) {
                c += x[i] * x[i + lag];
            }
            c = c / energy * n / (n - lag);
            if (c > best) {
                best = c;
                bestLag = lag;
            }
        }
        return bestLag < 0 ? 0 : 60.0 * sampleRate / bestLag;
    }
}
