/*
 * Six parallel five-slot arrays share one index per segment, so a write must fill the same slot in
 * each; indices past 4 throw.
 */
package buffer;

import processing.AudioProcessor;

/**
 * 最近 5 段鼾声片段的环形缓存，由 SnoreDetector 写入。
 */
public class SegmentBuffer {
    public int[] peaks = new int[5];
    public int[] averages = new int[5];
    public long[] starts = new long[5];
    public long[] ends = new long[5];
    public boolean[] snoreFlags = new boolean[5];
    public double[] energies = new double[5];
    public int count = 0;
    public AudioProcessor processor;

    public SegmentBuffer(AudioProcessor processor) {
        this.processor = processor;
    }
}
