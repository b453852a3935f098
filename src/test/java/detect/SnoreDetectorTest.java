package detect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import detection.BeltListener;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import processing.AudioProcessor;
import sleep.snore.IndexRange;

/** The detector's rules, fed frame by frame through AudioProcessor as the recorder does. */
public class SnoreDetectorTest {
    final ArrayList<Boolean> periods = new ArrayList<>();
    final ArrayList<long[]> bounds = new ArrayList<>();

    AudioProcessor run(short[] pcm) {
        AudioProcessor processor = new AudioProcessor();
        processor.listener = new BeltListener() {
            @Override public void onRangesDetected(ArrayList<IndexRange> ranges) { }
            @Override public void onPeriodDetected(long start, long end, boolean snore) {
                periods.add(snore);
                bounds.add(new long[]{start, end});
            }
        };
        short[] frame = new short[Pcm.FRAME];
        for (int f = 0; f < pcm.length / Pcm.FRAME; f++) {
            // the recorder reuses its buffer
            System.arraycopy(pcm, f * Pcm.FRAME, frame, 0, Pcm.FRAME);
            processor.process(frame, null);
        }
        return processor;
    }

    @Test
    public void regularSnoresGiveOneRangePerSnore() {
        // 10 snores of 10 frames every 28 frames: segment = 1 frame before + 10 + 2 after = 13 frames,
        // gap to the next = 15 frames
        AudioProcessor p = run(Pcm.make(320, 150, 3000, Pcm.snores(10, 10, 28)));
        assertEquals(10, p.snoreSeries.size());
        assertEquals(10, p.peakHistory.size());
        assertEquals(Arrays.asList(true, true, true, true, true, true, true, true, true, true), periods);
        // the first snore is frames 21..30 (counted from 1): its segment is 20..32
        assertArrayEquals(new long[]{20, 32}, bounds.get(0));
        IndexRange first = p.snoreSeries.get(0);
        assertTrue(first.startIndex > 2900 && first.startIndex <= 3190);
        assertEquals((15 + 13) * 128, first.endIndex);
        assertEquals(13 * 128, p.snoreSeries.get(4).endIndex);
    }

    @Test
    public void silenceAndShortOrCutSoundsGiveNothing() {
        assertEquals(0, run(Pcm.make(200, 150, 0)).peakHistory.size());
        // 1 frame of sound: segment of 4 frames, dropped; 70 frames: cut at 60 frames, skipped
        AudioProcessor p = run(Pcm.make(200, 150, 3000, new int[]{20, 1}, new int[]{60, 70}));
        assertEquals(0, p.peakHistory.size());
        assertEquals(0, p.snoreSeries.size());
    }

    @Test
    public void irregularSnoresAndHighPitchedSoundsGiveNoSeries() {
        // gaps of 200 frames (> 117): segments are analysed but form no series
        AudioProcessor p = run(Pcm.make(1100, 150, 3000, Pcm.snores(5, 10, 210)));
        assertEquals(5, p.peakHistory.size());
        assertEquals(0, p.snoreSeries.size());
        // a 2 kHz sound is scored as no snore
        periods.clear();
        run(Pcm.make(100, 2000, 3000, new int[]{20, 10}));
        assertEquals(Arrays.asList(false), periods);
    }
}
