/*
 * Handles one recorded frame per process call: a copy goes to the detector, mean absolute
 * amplitude and mean energy are taken over that copy, and the detector's newest window entry
 * decides the snore flag. All three values reach the callback in a single onFrame call.
 */
package processing;

import audio.AudioType;
import audio.FftWindow;
import buffer.SegmentBuffer;
import callback.ProcessorCallback;
import detection.BeltListener;
import sleep.snore.IndexRange;
import sleep.snore.TimedCount;
import snore.audio.SnoreDetector;

import java.util.ArrayList;

/**
 * 逐帧处理录音：交给 SnoreDetector 检测鼾声片段，并把每帧的幅值、能量、VAD 标志交给 ProcessorCallback。
 * snoreSeries 与 peakHistory 由检测线程追加，stopWork 在其他线程读取。
 */
public class AudioProcessor {
    public double[] fft = FftWindow.weights;
    public BeltListener listener;
    public SegmentBuffer segmentBuffer = new SegmentBuffer(this);
    public ArrayList<TimedCount> peakHistory = new ArrayList<>();
    public ArrayList<IndexRange> snoreSeries = new ArrayList<>();
    public SnoreDetector detector = new SnoreDetector(this);

    public void process(short[] frame, ProcessorCallback callback) {
        // 录音线程会复用 frame，SnoreDetector 保存了帧的引用，所以交给它一份拷贝
        short[] samples = frame.clone();
        detector.processAudioFrame(samples);
        double amplitude = 0;
        double energy = 0;
        // Energy sums in a double; an int total of squares could overflow with just two full-scale
        // samples. Example: frame {3, -4} gives amplitude 7 / 2 = 3.5 and energy 25 / 2 = 12.5.
        for (short sample : samples) {
            amplitude += Math.abs(sample);
            energy += sample * (double) sample;
        }
        // 前 10 帧用于校准阈值，不分类
        double flag = 0;
        // The frameCount test comes first, so getLast is only reached after more than 10 frames.
        if (detector.frameCount > 10 && detector.frameWindow.getLast().header == AudioType.AUDIO_SNORE) {
            flag = 1;
        }
        if (callback != null) {
            // An empty frame divides by a length of zero and gives NaN for both means.
            callback.onFrame(amplitude / samples.length, energy / samples.length, flag);
        }
    }
}
