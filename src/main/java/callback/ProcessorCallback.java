package callback;

/**
 * AudioProcessor 每处理一帧（1024 个采样）回调一次：平均幅值、平均能量、VAD 标志（1 = 鼾声帧）。
 */
public interface ProcessorCallback {

    void onFrame(double amplitude, double energy, double flag);
}
