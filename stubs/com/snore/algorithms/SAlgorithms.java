package com.snore.algorithms;

/**
 * Stand-in for the snore algorithm library (com.snore.algorithms.SAlgorithms, not served by any
 * registry). oSAHSDetection takes one value per 128 ms frame (mean amplitude, mean energy, VAD flag
 * 1 = snore frame) and returns {severity, AI, HI, AHI}:
 * apnea = a pause of at least 10 s without flagged frames between two flagged frames,
 * hypopnea = at least 10 s of flagged frames whose mean energy is under half of the mean energy of
 * all flagged frames; AI and HI are events per hour, severity 0..3 from AHI (&lt;5, &lt;15, &lt;30, more).
 */
public class SAlgorithms {

    public double[] oSAHSDetection(double[] amplitudes, double[] energies, double[] flags, int n) {
        double[] result = new double[4];
        if (n <= 0) {
            return result;
        }
        int minFrames = 79; // 10 s
        double flaggedEnergy = 0;
        int flagged = 0;
        for (int i = 0; i < n; i++) {
            if (flags[i] > 0) {
                flaggedEnergy += energies[i];
                flagged++;
            }
        }
        if (flagged == 0) {
            return result;
        }
        flaggedEnergy /= flagged;

        int apneas = 0;
        int hypopneas = 0;
        int lastFlagged = -1;
        int weakRun = 0;
        for (int i = 0; i < n; i++) {
            if (flags[i] <= 0) {
                continue;
            }
            if (lastFlagged >= 0 && i - lastFlagged - 1 >= minFrames) {
                apneas++;
            }
            lastFlagged = i;
            if (energies[i] < flaggedEnergy / 2) {
                weakRun++;
                if (weakRun == minFrames) {
                    hypopneas++;
                }
            } else {
                weakRun = 0;
            }
        }
        double hours = n * 0.128 / 3600.0;
        result[1] = apneas / hours;
        result[2] = hypopneas / hours;
        result[3] = result[1] + result[2];
        result[0] = result[3] < 5 ? 0 : result[3] < 15 ? 1 : result[3] < 30 ? 2 : 3;
        return result;
    }
}
