/*
 * Turns a stream of audio sample frames into bounded snore segments. For each closed segment of 5
 * to 57 frames it scores the spectrum, records amplitude and energy statistics, and reports
 * through the AudioProcessor. processAudioFrame is the only entry point and must be called once
 * per frame, in order. The frame counter, the adaptive averages, the five-frame window and the
 * collected samples all persist between calls. The first ten frames only calibrate the thresholds.
 * After every fifth reported segment, a rhythm check runs over the five segments held in the
 * processor's SegmentBuffer, and it may publish a series of ranges.
 */
package snore.audio;

import androidx.appcompat.widget.j_2;

import detection.BeltListener;

import processing.AudioProcessor;
import audio.AudioType;
import audio.Complex;
import audio.FftWindow;

import sleep.snore.AudioSegment;
import sleep.snore.IndexRange;
import sleep.snore.TimedCount;

import buffer.SegmentBuffer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

/**
 * Detects snore segments in a stream of audio frames.
 *
 * Each frame is classified as silence or snore from its mean energy and its zero crossing
 * rate, compared against thresholds that adapt to the background noise. A sliding window
 * of the last five frames marks the start and end of a snore segment, and each finished
 * segment is analysed and passed on to the processor.
 */
public class SnoreDetector {
    /**
     * Receiver of closed segments. When it is null, segments are still detected and their samples
     * discarded, but nothing is scored, stored or reported.
     */
    public AudioProcessor sink;

    /**
     * Energy bounds, kept at 3 and 6 times energyAverage. Frames below lowThreshold are silence,
     * frames above highThreshold are snore, and frames in between are decided by their zero
     * crossing rate.
     */
    public double lowThreshold;
    public double highThreshold;
    /**
     * Kept at twice zeroCrossAverage. A mid-energy frame counts as snore only when its rate is
     * above this value.
     */
    public double zeroCrossThreshold;
    /**
     * During the first ten frames these hold running sums. After that they hold means that follow
     * silent frames as exponential moving averages.
     */
    public double energyAverage;
    public double zeroCrossAverage;

    /**
     * Frames seen so far, including the calibration frames; startFrame and endFrame are numbered
     * on this scale.
     */
    public long frameCount = 0;
    /**
     * Classifications of the last five frames after calibration, oldest first.
     */
    public LinkedList<AudioSegment> frameWindow = new LinkedList<>();
    /**
     * True from a detected start point until the end point or the 60-frame cut that closes the
     * segment.
     */
    public boolean inSnore = false;
    public long startFrame;
    public long endFrame;
    /**
     * Samples of the open segment: the silent frame before the start, then every frame since.
     */
    public LinkedList<Short> snoreSamples = new LinkedList<>();

    public SnoreDetector(AudioProcessor sink) {
        this.sink = sink;
    }

    /**
     * 1. Decide if there is snore segment in audio input
     * 2. Decide the start and end points of snore segment
     * 3. Send processor the snore segment they point out when the current input audio block end.
     */
    public void processAudioFrame(short[] samples) {
        double energy = 0;
        double zeroCross = 0;
        double t_power = 0;

        // Incremented before the calibration test, so frames 1 to 10 calibrate and classification
        // begins at frame 11.
        ++frameCount;
        for (short sample : samples) {
            // Mean square amplitude; the double cast keeps each product in floating point.
            // Example: {100, -100, 100, -100} gives 40000 / 4 = 10000.
            t_power += sample * (double) sample;
        }
        energy = t_power / (double) samples.length;

        // c. Calculate the zero crossing rate
        int sign1, sign2;
        for (int i = 0; i < samples.length - 1; i++) {
            sign1 = samples[i] > 0 ? 1 : ((samples[i] == 0) ? 0 : -1);
            sign2 = samples[i + 1] > 0 ? 1 : ((samples[i + 1] == 0) ? 0 : -1);
            // Each sign change between neighbours adds 2 (or 1 when one side is zero), so dividing
            // by 2 * length gives crossings per sample. For {100, -100, 100, -100} that is 6 / 8 =
            // 0.75.
            zeroCross += Math.abs(sign1 - sign2);
        }
        zeroCross /= (2.0 * samples.length);

        // d. Calculate threshold value
        if (frameCount <= 10) {
            // Ten silence frames to initialize the threshold value
            energyAverage += energy;
            zeroCrossAverage += zeroCross;
            // The tenth frame turns the sums into means and sets the first thresholds. These
            // initial means are not floored; the floors apply only during adaptation.
            if (frameCount == 10) {
                energyAverage /= 10.0;
                zeroCrossAverage /= 10.0;
                lowThreshold = energyAverage * 3;
                highThreshold = energyAverage * 6;
                zeroCrossThreshold = zeroCrossAverage * 2;
            }
        } else {
            AudioSegment fw = new AudioSegment();
            fw.samples = samples;

            // Decide audio type
            if (energy < lowThreshold) {  // Silence noises
                // Adapt the energy and zeroCross thresholds.
                // Only 10% per frame will adapt.
                energyAverage = energyAverage * 0.9 + energy * 0.1;
                // Without this floor, thresholds could sink toward zero in a quiet room. After
                // adaptation, lowThreshold stays at least 4800 and highThreshold at least 9600.
                // Example: an average of 2000 and a frame energy of 1000 give 1900, so the
                // thresholds become 5700 and 11400.
                if (energyAverage < 1600) {
                    energyAverage = 1600;
                }
                lowThreshold = energyAverage * 3;
                highThreshold = energyAverage * 6;
                zeroCrossAverage = zeroCrossAverage * 0.9 + zeroCross * 0.1;
                // Same kind of floor for the rate, so zeroCrossThreshold stays at least 0.002.
                if (zeroCrossAverage < 0.001) {
                    zeroCrossAverage = 0.001;
                }
                zeroCrossThreshold = zeroCrossAverage * 2;

                fw.header = AudioType.AUDIO_SILENCE;
            } else if (energy < highThreshold) { // Possible snore
                // A tie with zeroCrossThreshold counts as silence.
                if (zeroCross <= zeroCrossThreshold) {
                    fw.header = AudioType.AUDIO_SILENCE;
                } else {
                    fw.header = AudioType.AUDIO_SNORE;
                }
            } else if (energy > highThreshold) { // Definitely snore
                fw.header = AudioType.AUDIO_SNORE;
            }

            // Slip frameWindow
            frameWindow.add(fw);
            // At most five entries, so get(0) is the oldest frame and get(4) the current one.
            if (frameWindow.size() > 5) {
                frameWindow.removeFirst();
            }

            // Decide the start and end points and transmit them to Processor
            if (!inSnore) {
                // Find the start point of snore audio
                boolean startPoint = (frameWindow.size() >= 5) &&
                        frameWindow.get(0).header == AudioType.AUDIO_SILENCE &&
                        frameWindow.get(1).header == AudioType.AUDIO_SILENCE &&
                        frameWindow.get(2).header == AudioType.AUDIO_SILENCE &&
                        frameWindow.get(3).header == AudioType.AUDIO_SILENCE &&
                        frameWindow.get(4).header == AudioType.AUDIO_SNORE;
                inSnore = startPoint;
                if (startPoint) {
                    // The segment starts one frame early, with the silent frame at get(3), so that
                    // frame's samples are copied before the current frame's.
                    startFrame = frameCount - 1;
                    for (short s : frameWindow.get(3).samples) {
                        snoreSamples.add(s);
                    }
                    for (short s : samples) {
                        snoreSamples.add(s);
                    }
                }
            } else {
                // Each frame of an open segment is appended before the end test, so the trimming
                // below removes frames that are already stored.
                for (short s : samples) {
                    snoreSamples.add(s);
                }
                // Counts from startFrame through the current frame inclusive. Example: startFrame
                // 100 reaches 60 at frame 159.
                boolean excessTime = (frameCount - startFrame + 1) >= 60;
                // Find the end point of snore audio
                boolean endPoint = (frameWindow.size() >= 5
                        && (frameWindow.get(0).header == AudioType.AUDIO_SNORE
                            || frameWindow.get(0).header == AudioType.AUDIO_SILENCE)
                        && frameWindow.get(1).header == AudioType.AUDIO_SILENCE
                        && frameWindow.get(2).header == AudioType.AUDIO_SILENCE
                        && frameWindow.get(3).header == AudioType.AUDIO_SILENCE
                        && frameWindow.get(4).header == AudioType.AUDIO_SILENCE);
                // When both conditions hold, excessTime wins: endFrame is the current frame and
                // nothing is trimmed.
                if (endPoint || excessTime) {
                    inSnore = false;
                    if (!excessTime) {
                        endFrame = frameCount - 2; // two silence frames
                        // The window's last four frames are silent. Dropping the two newest leaves
                        // two trailing silent frames, which matches endFrame; detection at frame
                        // 200 gives endFrame 198. The count 2 * samples.length equals two frames
                        // only when the previous frame has the current frame's length.
                        for (int i = 0; i < samples.length * 2; i++) {
                            snoreSamples.removeLast();
                        }
                    } else {
                        endFrame = frameCount;
                    }

                    /**
                     * Transmit snore audio to processor
                     */
                    if (sink != null) {
                        long start = startFrame;
                        long end = endFrame;
                        // An array-backed copy of snoreSamples: the loops below index it sample by
                        // sample.
                        ArrayList<Short> array = new ArrayList<>(snoreSamples);
                        // Inclusive frame count; segments shorter than five frames are dropped
                        // without any report. A segment closed by an end point has at most 57
                        // frames, because excessTime was false.
                        long frames = end - start + 1;
                        if (!(frames < 5)) {
                            if (frames != 60) { // Segments cut off at the frame limit are skipped.
                                // Throws NullPointerException when sink.fft is null, before any
                                // scoring.
                                Objects.requireNonNull(sink.fft);

                                // Score every block of 256 windowed samples by its spectrum
                                Complex[] frame = new Complex[256];
                                ArrayList<Double> scores = new ArrayList<>();
                                int count = 0;
                                // Fills frame cyclically and analyses it each time another 256
                                // samples have been written. A trailing partial block is never
                                // scored.
                                for (int n = 0; n < array.size(); n++) {
                                    int index = n % 256;
                                    double sample = array.get(n).shortValue();
                                    // Each sample is weighted by FftWindow.weights at its position
                                    // within the block. The array is reused, so each block
                                    // overwrites the previous one.
                                    frame[index] = new Complex(sample * FftWindow.weights[index], 0.0);
                                    count++;
                                    if (count % 256 == 0) {
                                        Complex[] spectrum = j_2.fft(frame);
                                        int lowBin = 2;
                                        int highBin = 15;
                                        int compareStart = highBin + 1;
                                        int peakBin = 0;
                                        double peak = -1.0;
                                        // The peak search runs from bin 16, just above the low
                                        // band 2..15, up to half the result length. Strict > keeps
                                        // the lowest bin among equal peaks.
                                        for (int bin = compareStart; bin < spectrum.length / 2; bin++) {
                                            if (spectrum[bin].abs() > peak) {
                                                peak = spectrum[bin].abs();
                                                peakBin = bin;
                                            }
                                        }
                                        // (15 - 2) / 2 is 6. A peak above bin 21 moves the
                                        // comparison band to peakBin - 6 .. peakBin + 7, the same
                                        // 14-bin width as the low band. Example: peakBin 40 gives
                                        // 34..47, while peakBin 20 leaves the band at 16..29.
                                        int shifted = peakBin - (highBin - lowBin) / 2;
                                        if (shifted > highBin) {
                                            compareStart = shifted;
                                        }
                                        double lowEnergy = 0.0;
                                        double peakEnergy = 0.0;
                                        // Both energies are sums of squared magnitudes, taken over
                                        // the first half of the result only.
                                        for (int bin = 0; bin < spectrum.length / 2; bin++) {
                                            if (bin >= lowBin && bin <= highBin) {
                                                lowEnergy = Math.pow(spectrum[bin].abs(), 2.0) + lowEnergy;
                                            }
                                            if (bin >= compareStart && bin <= compareStart + highBin - lowBin) {
                                                peakEnergy = Math.pow(spectrum[bin].abs(), 2.0) + peakEnergy;
                                            }
                                        }
                                        // If peakEnergy is 0, double division gives Infinity,
                                        // which scores +1. 0 / 0 gives NaN, which fails every test
                                        // below and scores 0. Both hold unless peakBin exceeds
                                        // 100.
                                        double ratio = lowEnergy / peakEnergy;
                                        // Order matters: a peak above bin 100 scores -2 whatever
                                        // the ratio. Otherwise a ratio above 70 scores +1, below 1
                                        // scores -2, from 1 to under 5 scores -1, and from 5 to 70
                                        // scores 0.
                                        if (peakBin > 100) {
                                            scores.add(-2.0);
                                        } else if (ratio > 70.0) {
                                            scores.add(1.0);
                                        } else if (ratio < 1.0) {
                                            scores.add(-2.0);
                                        } else if (ratio < 5.0) {
                                            scores.add(-1.0);
                                        } else {
                                            scores.add(0.0);
                                        }
                                    }
                                }
                                double total = 0.0;
                                for (int n = 0; n < scores.size(); n++) {
                                    total += scores.get(n);
                                }
                                double scoreCount = scores.size();
                                // A mean block score of at least 0.2 marks snore; scores 1, 1, 0,
                                // 0, -1 give 1 / 5 = 0.2. With no full block, the mean is 0.0 /
                                // 0.0 = NaN, so the segment is not flagged.
                                boolean snore = total / scoreCount >= 0.2;
                                BeltListener listener = sink.listener;
                                if (listener != null) {
                                    // Reported for every segment that reaches scoring, snore or
                                    // not, before its statistics are stored.
                                    listener.onPeriodDetected(start, end, snore);
                                }

                                // Average and maximum absolute amplitude of the segment
                                int[] amplitude = new int[2];
                                // An empty segment leaves both values at 0.
                                if (array.size() != 0) {
                                    long sum = 0L;
                                    int loudest = 0;
                                    for (int n = 0; n < array.size(); n++) {
                                        int abs = Math.abs(array.get(n).shortValue());
                                        sum += (long) abs;
                                        if (loudest < abs) {
                                            loudest = abs;
                                        }
                                    }
                                    amplitude[0] = (int) sum / array.size();
                                    amplitude[1] = loudest;
                                }

                                // Store the segment in the ring of the last five segments
                                SegmentBuffer buffer = sink.segmentBuffer;
                                int averageAmplitude = amplitude[0];
                                int peakAmplitude = amplitude[1];
                                // The slot is count % 5 taken before count is incremented. Five
                                // consecutive segments therefore fill slots 0 to 4 in order, each
                                // overwriting the segment stored five earlier.
                                int slot = buffer.count % 5;
                                buffer.peaks[slot] = peakAmplitude;
                                buffer.averages[slot] = averageAmplitude;
                                buffer.starts[slot] = start;
                                buffer.ends[slot] = end;
                                buffer.snoreFlags[slot] = snore;
                                short[] block = new short[1024];
                                double energySum = 0.0;
                                int filled = 0;
                                // Adds the mean power of each full 1024-sample block and ignores a
                                // trailing remainder, so a segment under 1024 samples stores 0. s
                                // * s is int arithmetic and at most 32768 * 32768 = 2^30, so it
                                // cannot overflow.
                                for (int n = 0; n < array.size(); n++) {
                                    block[filled % 1024] = array.get(n).shortValue();
                                    filled++;
                                    if (filled % 1024 == 0) {
                                        double power = 0.0;
                                        for (int m = 0; m < 1024; m++) {
                                            short s = block[m];
                                            power += s * s;
                                        }
                                        double blockSize = 1024;
                                        energySum = power / blockSize + energySum;
                                    }
                                }
                                int stored = buffer.count;
                                // Written to the same slot as the other fields, because count has
                                // not changed yet.
                                buffer.energies[stored % 5] = energySum;
                                buffer.count = stored + 1;
                                // Runs after every fifth segment, when slots 0 to 4 hold five
                                // segments in chronological order.
                                if (buffer.count % 5 == 0) {
                                    // Silent gaps between consecutive segments
                                    long[] gaps = new long[4];
                                    for (int n = 0; n < 4; n++) {
                                        // Frames strictly between one segment's end and the next
                                        // one's start; an end of 120 and a next start of 140 give
                                        // 19.
                                        gaps[n] = buffer.starts[n + 1] - buffer.ends[n] - 1L;
                                    }
                                    int[] peaks = buffer.peaks;
                                    int[] averages = buffer.averages;
                                    boolean[] flags = buffer.snoreFlags;
                                    long[] starts = buffer.starts;
                                    long[] ends = buffer.ends;
                                    double[] energies = buffer.energies;
                                    ArrayList<IndexRange> series = new ArrayList<>();
                                    int quiet = 0;
                                    for (int value : peaks) {
                                        if (value < 300) {
                                            quiet++;
                                        }
                                    }
                                    // The set is regular unless more than half the stored peaks
                                    // (integer half) are under 300, or at least two of the four
                                    // gaps fall outside 8..117 frames.
                                    boolean regular = quiet <= peaks.length / 2;
                                    int irregularGaps = 0;
                                    for (int n = 0; n < 4; n++) {
                                        long gap = gaps[n];
                                        if (gap < 8L || gap > 117L) {
                                            irregularGaps++;
                                        }
                                        if (irregularGaps >= 2) {
                                            regular = false;
                                        }
                                    }
                                    if (regular) {
                                        for (int n = 0; n < 5; n++) {
                                            IndexRange range = new IndexRange();
                                            long segmentStart = starts[n];
                                            long segmentEnd = ends[n];
                                            int segmentAverage = averages[n];
                                            range.startIndex = peaks[n];
                                            boolean segmentSnore = flags[n];
                                            double segmentEnergy = energies[n];
                                            // startIndex carries the peak amplitude. endIndex
                                            // carries the segment length plus its following gap in
                                            // frames, times 1024 / 8 = 128; the last segment has
                                            // no following gap. Example: start 100, end 119 and
                                            // gap 19 give (19 + 20) * 128 = 4992.
                                            range.endIndex = (int) (((n >= 4 ? 0L : gaps[n]) + ends[n] - starts[n] + 1L) * 1024L / 8L);
                                            series.add(range);
                                        }
                                    }
                                    // Only a regular set yields ranges. They are appended to the
                                    // buffer's processor's snoreSeries and then passed to that
                                    // processor's listener, if any.
                                    if (buffer.processor != null && !series.isEmpty()) {
                                        AudioProcessor owner = buffer.processor;
                                        owner.snoreSeries.addAll(series);
                                        BeltListener seriesListener = owner.listener;
                                        if (seriesListener != null) {
                                            seriesListener.onRangesDetected(series);
                                        }
                                    }
                                }
                                // Every scored segment, not only every fifth, appends its peak
                                // amplitude with the current wall-clock time to sink.peakHistory.
                                TimedCount reading = new TimedCount();
                                reading.timestamp = System.currentTimeMillis();
                                reading.count = amplitude[1];
                                sink.peakHistory.add(reading);
                            }
                        }
                    }

                    // Reset variable
                    snoreSamples.clear();
                }
            }
        }
    }
}
