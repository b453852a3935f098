package detection;

/**
 * 录音数据监听（标记接口），由 SnoringRecognizer.setAudioDataListener 设置，AudioRecorder 读取。
 */
public interface AudioDataListener {
}
