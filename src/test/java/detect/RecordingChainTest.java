/*
 * Feeds generated PCM through Robolectric's AudioRecord shadow into a SnoringRecognizer and checks
 * the report it returns. behindCheck builds the recognizer without running its constructor and
 * sets the fields the tests use. record installs a sample source, starts recording, waits until
 * the source runs dry and then stops with a final report. After each test the recording thread is
 * joined so it has ended before the next test installs its source.
 */
package detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import audio.AudioRecorder;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import processing.AudioProcessor;
import sleep.snore.SnoreReport;
import sleep.snore.VadFrame;
import snoring.SnoringRecognizer;

/** Recording -> detection -> report, with PCM fed to AudioRecord, from behind the signing check. */
@RunWith(RobolectricTestRunner.class)
public class RecordingChainTest {

    /** A SnoringRecognizer set up as its constructor does after the signing check. */
    public static SnoringRecognizer behindCheck(Context context) throws Exception {
        // allocateInstance creates the object without calling any constructor, so every field
        // starts at its default until set below.
        java.lang.reflect.Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        SnoringRecognizer r = (SnoringRecognizer) ((sun.misc.Unsafe) f.get(null)).allocateInstance(SnoringRecognizer.class);
        ReflectionHelpers.setField(r, "mContext", context);
        r.audioProcessor = new AudioProcessor();
        ReflectionHelpers.setField(r, "osahsReportBean", new SnoreReport());
        // SnoreProcessor is an inner class, so it is created on r to bind it to this recognizer.
        r.osahsProcessor = r.new SnoreProcessor();
        r.osahsBean = new VadFrame();
        ReflectionHelpers.setField(r, "pcmPath", "");
        return r;
    }

    /** Records pcm through AudioRecorder and returns the final report. */
    public static SnoreReport record(SnoringRecognizer r, short[] pcm) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The source copies out as many samples as asked for and advances pos; once the samples
        // run out it counts the latch down and returns 0.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int pos;
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (pos >= pcm.length) {
                    done.countDown();
                    return 0;
                }
                System.arraycopy(pcm, pos, data, offset, size);
                pos += size;
                return size;
            }
        });
        r.startWork();
        // Waits up to 60 s for the source to drain before stopping, so every frame has been read;
        // stopWork(true) returns the final report.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        return r.stopWork(true);
    }

    @After
    public void waitIdle() throws Exception {
        // Joins the record thread for up to 5 s, so it is no longer reading when the next test
        // installs its source.
        AudioRecorder.RecordThread t = AudioRecorder.getInstance().recordThread;
        if (t != null) t.join(5000);
    }

    @Test
    public void snoresInARecordingMakeTheReport() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SnoringRecognizer r = behindCheck(context);
        // 320 frames with ten 10-frame bursts 28 frames apart, from frame 20.
        short[] pcm = Pcm.make(320, 150, 3000, Pcm.snores(10, 10, 28));
        SnoreReport report = record(r, pcm);
        assertEquals(10, report.snoreCount);
        assertEquals(10, report.snoreEvents.size());
        // two groups of five: 4 x (13 + 15 frames) + 13 frames, 128 ms each
        assertEquals(2 * (4 * 28 + 13) * 128, report.snoreTime);
        assertEquals(69, report.snoreDecibel);
        assertEquals(0, report.severity);
        assertEquals(320, r.osahsBean.frameAmplitudes.size());
        // the PCM file holds every frame, big-endian
        File file = new File(report.snorePcmLocalPath);
        // Each frame is 1024 shorts of 2 bytes, so 320 frames give 320 x 2048 = 655360 bytes.
        assertEquals(320 * 2048, file.length());
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The first sample read through DataInputStream, which reads big-endian, must equal
            // the input.
            assertEquals(pcm[0], in.readShort());
        }
    }

    @Test
    public void silenceMakesAnEmptyReport() throws Exception {
        SnoringRecognizer r = behindCheck(RuntimeEnvironment.getApplication());
        // Amplitude 0 and no bursts leave only the background noise between -40 and 40, which must
        // yield no snores.
        SnoreReport report = record(r, Pcm.make(200, 150, 0));
        assertEquals(0, report.snoreCount);
        assertEquals(0, report.snoreEvents.size());
        assertEquals(0, report.snoreTime);
    }
}
