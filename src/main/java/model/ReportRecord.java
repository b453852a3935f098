/*
 * Plain, unchecked public fields for one report; times are longs, and pcmLocalPath and waveData
 * are text that is null until set.
 */
package model;

/**
 * osahsReport表中的一条监测报告（鼾声时长以秒计）
 */
public class ReportRecord {
    public int severity;
    public float ai;
    public float hi;
    public float ahi;
    public long startTime;
    public long stopTime;
    public int snoreDuration;
    public int snoreCount;
    public int snoreDecibel;
    public String pcmLocalPath;
    public String waveData;
}
