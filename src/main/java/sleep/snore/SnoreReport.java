/*
 * Mutable holder for one snore session's results: start and stop times, accumulated snore time,
 * count, decibel, severity level, per-time snore counts as TimedCount entries, the AI, HI and AHI
 * indices, and a local audio path. toString flattens the scalar fields and the path into one
 * comma-separated key=value line through TextBuilder.
 */
package sleep.snore;

import audio.TextBuilder;

import java.util.ArrayList;

/*
 *  打鼾数据
 *  【类】：通过toString()方法封装为字符串
 */
public class SnoreReport {

    /**
     *  开始时刻
     */
    public long startTime;
    /**
     *  停止时刻
     */
    public long stopTime;
    /**
     *  累计打鼾时间
     */
    public int snoreTime;
    /**
     *  鼾声计数
     */
    public int snoreCount;
    /**
     *  鼾声分贝
     */
    public int snoreDecibel;
    /**
     *  鼾症等级
     */
    public int severity;
    /**
     *  按时间记录的鼾声计数
     */
    public ArrayList<TimedCount> snoreEvents;
    /**
     *  Apnea Index 呼吸暂停指数
     */
    public float ai;
    /**
     *  Hypopnea Index 低通气指数
     */
    public float hi;
    /**
     *  Apnea-Hypopnea Index 呼吸暂停低通气指数
     */
    public float ahi;
    /**
     *  本地音频路径
     */
    public String snorePcmLocalPath;

    /**
     * 【类】：使用TextBuilder类构造String报告
     */
    @Override
    public String toString() {
        // The list of timed counts is left out of the string, and the three indices print under
        // upper-case keys.
        return TextBuilder.create("startTime=").append(startTime)
                .append(",stopTime=").append(stopTime)
                .append(",snoreTime=").append(snoreTime)
                .append(",snoreCount=").append(snoreCount)
                .append(",snoreDecibel=").append(snoreDecibel)
                .append(",severity=").append(severity)
                .append(",AI=").append(ai)
                .append(",HI=").append(hi)
                .append(",AHI=").append(ahi)
                .append(",snorePcmLocalPath=").append(snorePcmLocalPath)
                .toString();
    }
}
