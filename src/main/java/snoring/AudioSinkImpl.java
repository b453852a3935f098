/*
 * Keeps the SnoringRecognizer given to the constructor in a final field that is never replaced.
 */
package snoring;

import audio.AudioRecorder;

/**
 * AudioRecorder 的回调：录到的每帧交给 outer 的 audioProcessor。
 */
public class AudioSinkImpl implements AudioRecorder.RecordCallback {
    public final SnoringRecognizer outer;

    public AudioSinkImpl(SnoringRecognizer outer) {
        this.outer = outer;
    }
}
