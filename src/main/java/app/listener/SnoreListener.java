package app.listener;

/**
 * Events of SnoreWindowProcessor, one block of 100 samples at a time.
 */
public interface SnoreListener {
    void onScore(double angle, double value);

    void onStart();

    void onEnd();

    void onProgress(float value, float threshold);

    void onLoudness(float loudness);
}
