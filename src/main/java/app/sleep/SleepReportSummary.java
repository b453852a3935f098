/*
 * Holds a shorter, settable view of one sleep report: its times, snore and action counts, their
 * decreases and the belt data strings. It has no constructor logic, and no field is derived from
 * another, so whoever fills it must keep sleepTime consistent with startTime and stopTime. Unlike
 * SleepReport, its string fields start as null, not empty, and reportVersion is a boxed Integer
 * that also starts as null.
 */
package app.sleep;

import java.io.Serializable;

/**
 * 睡眠报告的概要信息
 *
 */
public class SleepReportSummary implements Serializable {
    private int actionTimesAll;
    private int actionTimesEffective;
    private int actionTimesInvalid;
    /**
     * Stored independently of startTime and stopTime; setting either of those does not update it.
     */
    private long sleepTime;
    private String beltStatusCollection;
    private String beltWavCollection;
    private String recordDate;
    private String snoreAudioLocalPath;
    private int snoreCount;
    /**
     * SleepReport has no field of this name, so this stays 0 until setSnoreCountDecrease is
     * called.
     */
    private int snoreCountDecrease;
    private int snoreDecibel;
    /**
     * Declared as an int, whereas SleepReport stores snoreDecibelDecrease as a float. Assigning
     * that float here needs a cast, which truncates toward zero, so 0.217 would become 0.
     */
    private int snoreDecibelDecrease;
    private int snoreTime;
    private int snoreTimeDecrease;
    private long startTime;
    private long stopTime;
    private String waveDataPath;
    /**
     * Boxed, so it is null until set. getReportVersion can then return null, and unboxing that
     * result into an int throws NullPointerException.
     */
    private Integer reportVersion;

    public int getActionTimesAll() {
        return actionTimesAll;
    }

    public int getActionTimesEffective() {
        return actionTimesEffective;
    }

    public int getActionTimesInvalid() {
        return actionTimesInvalid;
    }

    public String getBeltStatusCollection() {
        return beltStatusCollection;
    }

    public String getBeltWavCollection() {
        return beltWavCollection;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public Integer getReportVersion() {
        return reportVersion;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public String getSnoreAudioLocalPath() {
        return snoreAudioLocalPath;
    }

    public int getSnoreCount() {
        return snoreCount;
    }

    public int getSnoreCountDecrease() {
        return snoreCountDecrease;
    }

    public int getSnoreDecibel() {
        return snoreDecibel;
    }

    public int getSnoreDecibelDecrease() {
        return snoreDecibelDecrease;
    }

    public int getSnoreTime() {
        return snoreTime;
    }

    public int getSnoreTimeDecrease() {
        return snoreTimeDecrease;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public String getWaveDataPath() {
        return waveDataPath;
    }

    public void setActionTimesAll(int actionTimesAll) {
        this.actionTimesAll = actionTimesAll;
    }

    public void setActionTimesEffective(int actionTimesEffective) {
        this.actionTimesEffective = actionTimesEffective;
    }

    public void setActionTimesInvalid(int actionTimesInvalid) {
        this.actionTimesInvalid = actionTimesInvalid;
    }

    public void setBeltStatusCollection(String beltStatusCollection) {
        this.beltStatusCollection = beltStatusCollection;
    }

    public void setBeltWavCollection(String beltWavCollection) {
        this.beltWavCollection = beltWavCollection;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setReportVersion(Integer reportVersion) {
        this.reportVersion = reportVersion;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setSnoreAudioLocalPath(String snoreAudioLocalPath) {
        this.snoreAudioLocalPath = snoreAudioLocalPath;
    }

    public void setSnoreCount(int snoreCount) {
        this.snoreCount = snoreCount;
    }

    public void setSnoreCountDecrease(int snoreCountDecrease) {
        this.snoreCountDecrease = snoreCountDecrease;
    }

    public void setSnoreDecibel(int snoreDecibel) {
        this.snoreDecibel = snoreDecibel;
    }

    public void setSnoreDecibelDecrease(int snoreDecibelDecrease) {
        this.snoreDecibelDecrease = snoreDecibelDecrease;
    }

    public void setSnoreTime(int snoreTime) {
        this.snoreTime = snoreTime;
    }

    public void setSnoreTimeDecrease(int snoreTimeDecrease) {
        this.snoreTimeDecrease = snoreTimeDecrease;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setWaveDataPath(String waveDataPath) {
        this.waveDataPath = waveDataPath;
    }
}
