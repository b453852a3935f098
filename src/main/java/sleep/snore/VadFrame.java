/*
 * Mutable voice activity state for one frame: its number, four double-valued status, flag,
 * energy-change and count fields, and per-frame energy, amplitude and flag lists that start empty.
 * toString reports only the number and the four scalar fields.
 */
package sleep.snore;

import audio.TextBuilder;

import java.util.ArrayList;

/*
 *  底层【VAD专用】：VadFrame类
 *  VAD数据结构
 *  其中记录语音状态的变量中，使用了double类型而不是int型或者byte型
 *
 */
public class VadFrame {

    /**
     *  当前帧的编号
     */
    public int frameNumber = 0;
    /**
     *  语音状态
     */
    public double voiceStatus = 0.0;
    /**
     *  VAD标志
     */
    public double vadFlag = 0.0;
    /**
     *  能量变化
     */
    public double energyChange = 0.0;
    /**
     *  语音帧计数
     */
    public double frameCountOfOneVoice = 0.0;
    /**
     *  每帧能量存储空间
     */
    public ArrayList<Double> frameEnergies = new ArrayList<>();
    /**
     *  每帧幅值存储空间
     */
    public ArrayList<Double> frameAmplitudes = new ArrayList<>();
    /**
     *  存储每帧的Flag标志
     */
    public ArrayList<Double> frameFlags = new ArrayList<>();

    /**
     *  toString() 也是使用 TextBuilder
     */
    @Override
    public String toString() {
        // Unlike SnoreReport, labels have no = after the key, and none of the three lists are
        // printed.
        return TextBuilder.create("frameNumber").append(frameNumber)
                .append(",voiceStatus").append(voiceStatus)
                .append(",vadFlag").append(vadFlag)
                .append(",energyChange").append(energyChange)
                .append(",frameCountOfOneVoice").append(frameCountOfOneVoice)
                .toString();
    }
}
