/*
 * Records 16-bit mono PCM from the microphone at 8000 Hz on a worker thread. Each full frame is
 * written to outputFile and passed to dispatchAudio. The volatile state field is the flag shared
 * between the thread and its owner. run sets it to RECORDING, loops while it stays that way, and
 * resets it to IDLE on exit, so setting it to any other value from outside ends the recording.
 * outputFile must be set before the thread starts. dispatchAudio hands each frame to the
 * callback's processor and, once per calibration flag, appends a start timestamp to a file.
 */
package audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.belt.listener.Belt2LifecycleListener;
import app.download.SnoreUtils;

import snoring.AudioSinkImpl;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 录制麦克风音频，录制结果保存到文件中
 */
public class AudioRecorder {

    /**
     * Shared instance, created on the first getInstance call and returned unchanged after that.
     */
    public static AudioRecorder instance;

    public RecordThread recordThread;
    public File outputFile = null;     // 录音输出PCM文件

    public RecordCallback callback;            // 音频数据回调接口
    /**
     * Volatile, so a value set by another thread is seen by the recording loop's check on its next
     * pass.
     */
    public volatile RecordState state;           // 当前录制状态

    public static String defaultName;
    public static String defaultTag;


    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public interface RecordCallback {
    }

    public AudioRecorder() {
        state = RecordState.IDLE;
        Handler handler = new Handler(Looper.getMainLooper());
    }


    public enum RecordState {
        ERROR, IDLE, RECORDING, STOP_RECORD, PLAYING, STOP_PLAY
    }


    public class RecordThread extends Thread {

        public AudioRecord audioRecord;
        public int bufferSize;

        public RecordThread() {
            // The buffer is ten times the platform minimum for this format, in bytes. For example,
            // a minimum of 640 bytes gives 6400 bytes, which is 3200 samples or 0.4 s of audio at
            // 8000 Hz.
            bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT) * 10;
            // AudioRecord.getMinBufferSize return in bytes not shorts
            Log.d("AudioRecorder", "record buffer size = " + bufferSize);

            // The recorder is built in the constructor, so each RecordThread owns its own
            // AudioRecord for one recording run.
            audioRecord = new AudioRecord(AudioSource.MIC,      // input source
                    8000,       // sample rate
                    AudioFormat.CHANNEL_IN_MONO,      // channel
                    AudioFormat.ENCODING_PCM_16BIT,   // format, 2 bytes per sample
                    bufferSize                              // buffer size in bytes
            );
        }

        @Override
        public void run() {
            // 记录麦克风的输入为文件
            state = RecordState.RECORDING;
            // 状态变化后的同步点
            synchronized (AudioRecorder.this) {
            }
            FileOutputStream fos;                   // 麦克风录音缓存文件
            DataOutputStream outputStream;          // data输出流
            BufferedOutputStream bufferedOutputStream;

            Log.d("AudioRecorder", "录制开始");
            try {
                fos = new FileOutputStream(outputFile);
                bufferedOutputStream = new BufferedOutputStream(fos);
                outputStream = new DataOutputStream(bufferedOutputStream);

                audioRecord.startRecording();

                // 1024 samples per frame is 2048 bytes in the file and 128 ms of audio at 8000 Hz.
                int framSize = 1024;
                short[] inputBuffer = new short[framSize];

                // The loop ends when another thread changes state away from RECORDING or
                // interrupts this thread.
                while (state.equals(RecordState.RECORDING) && !isInterrupted()) {
                    int inSize = audioRecord.read(inputBuffer, 0, framSize);

                    // Only complete 1024-sample reads are stored and dispatched. Short reads and
                    // negative error codes from read are dropped, so a normal run leaves a file
                    // whose length is a multiple of 2048 bytes.
                    if (inSize == inputBuffer.length) {
                        for (int i = 0; i < inSize; i++) {    // 记录录音PCM文件
                            // DataOutputStream.writeShort writes the high byte first, so the file
                            // holds big-endian samples.
                            outputStream.writeShort(inputBuffer[i]);
                        }
                        outputStream.flush();

                        // The same array is reused by the next read, so a consumer that keeps the
                        // reference will see its contents overwritten.
                        dispatchAudio(AudioRecorder.this, inputBuffer);  // 取出当前麦克风数据

                    }
                }
                audioRecord.stop();
                outputStream.close();
                Log.i("AudioRecorder", "audio tmp PCM file len: " + outputFile.length());

            } catch (Exception e) {
                // Any failure, including a null outputFile or a callback of the wrong type, is
                // logged here, and the thread then falls through to the same IDLE reset as a
                // normal end.
                Log.e("AudioRecorder", "AudioRecordThread:", e);
                synchronized (AudioRecorder.this) {
                }
            }
            synchronized (AudioRecorder.this) {
            }
            // Going back to IDLE tells a caller that watches state that this run has finished.
            state = RecordState.IDLE;
            synchronized (AudioRecorder.this) {
            }
            Log.d("AudioRecorder", "录制结束");
        }
    }


    /**
     * Requires callback to be an AudioSinkImpl and the listener to be a Belt2LifecycleListener;
     * with any other type the cast throws, and inside run that ends the recording. When
     * isCalibrating is false, the first frame writes a timestamp and sets it to true, so later
     * frames skip the write until something clears the flag again.
     */
    public static void dispatchAudio(final AudioRecorder instance, final short[] inPCM) {
        if (instance.callback != null) {

            AudioSinkImpl audioSink = (AudioSinkImpl) instance.callback;
            audioSink.outer.audioProcessor.process(inPCM, audioSink.outer.osahsProcessor);

            if (audioSink.outer.audioDataListener != null) {
                if (!((Belt2LifecycleListener) audioSink.outer.audioDataListener).service.isCalibrating) {

                    // 将数据记录到文件当中
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
                    String dataString = dateFormat.format(System.currentTimeMillis());
                    // Appends the start-time line with millisecond precision; the last argument
                    // true selects append mode, so earlier entries are kept.
                    SnoreUtils.writeStringToFile("开始录音时间：" + dataString, ((Belt2LifecycleListener) audioSink.outer.audioDataListener).service.recordsTimeFile, true);
                    ((Belt2LifecycleListener) audioSink.outer.audioDataListener).service.isCalibrating = true;

                }
            }
        }
    }
}
