/*
 * Holds one sleep session's figures, filled either field by field through the setters or in one
 * pass from a BeltReport. The BeltReport constructor copies most values straight across. It
 * derives the sleep duration and the record date from the start and stop times and divides the
 * snore times by 1000. It passes the belt status and waveform strings to SnoreUtils to get the
 * action counts, the snore time decrease and the decibel decrease. The osahsDecrease figure comes
 * from a random number, and only when both AHI and snore count pass their thresholds.
 */
package app.sleep;

import android.text.format.DateFormat;

import app.belt.BeltReport;
import app.download.SnoreUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

/**
 * 睡眠报告的具体数据
 *
 */
public  class SleepReport implements Serializable {
    private String recordDate = "";//记录日期字符串
    /**
     * Raw belt status text: the BeltReport constructor stores it and also passes it to SnoreUtils
     * for the action counts, the snore duration sum and the quiet ratio.
     */
    private String beltStatusCollection = "";
    /**
     * Raw belt waveform text, stored as given and also used by the BeltReport constructor in the
     * SnoreUtils snore duration sum and quiet ratio.
     */
    private String beltWavCollection = "";
    private String stringSleepingPosition = "";
    private String waveDataPath = "";
    private String snoreAudioLocalPath = "";
    private String breathingRateMsgStr = "";
    private String sleepingTag = "";

    /**
     * Leaves every string field as an empty string rather than null, and every numeric field at
     * its default of zero. The assignments repeat the field initializers, so removing either set
     * alone would not change the result.
     */
    public SleepReport() {
        //保证数据为空
        recordDate = "";
        beltStatusCollection = "";
        beltWavCollection = "";
        stringSleepingPosition = "";
        waveDataPath = "";
        snoreAudioLocalPath = "";
        breathingRateMsgStr = "";
        sleepingTag = "";
    }

    public int getActionTimesAll() {
        return actionTimesAll;
    }

    public int getActionTimesEffective() {
        return actionTimesEffective;
    }

    public int getActionTimesInvalid() {
        return actionTimesInvalid;
    }

    public float getAhi() {
        return ahi;
    }

    public float getAi() {
        return ai;
    }

    public double getAverageBreathingRate() {
        return averageBreathingRate;
    }

    public String getBeltStatusCollection() {
        return beltStatusCollection;
    }

    public String getBeltWavCollection() {
        return beltWavCollection;
    }

    public String getBreathingRateMsgStr() {
        return breathingRateMsgStr;
    }

    public long getDeepSleepingTime() {
        return deepSleepingTime;
    }

    public float getHi() {
        return hi;
    }

    public long getLightSleepingTime() {
        return lightSleepingTime;
    }

    public int getNoBreathSecondsCount() {
        return noBreathSecondsCount;
    }

    public int getNoBreathTimesCount() {
        return noBreathTimesCount;
    }

    public float getOsahsDecrease() {
        return osahsDecrease;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public int getReportVersion() {
        return reportVersion;
    }

    public int getRollTimesCount() {
        return rollTimesCount;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public float getSleepingScore() {
        return sleepingScore;
    }

    public String getSleepingTag() {
        return sleepingTag;
    }

    public String getSnoreAudioLocalPath() {
        return snoreAudioLocalPath;
    }

    public int getSnoreCount() {
        return snoreCount;
    }

    public int getSnoreDecibel() {
        return snoreDecibel;
    }

    public float getSnoreDecibelDecrease() {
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

    public String getStringSleepingPosition() {
        return stringSleepingPosition;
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

    public void setAhi(float ahi) {
        this.ahi = ahi;
    }

    public void setAi(float ai) {
        this.ai = ai;
    }

    public void setAverageBreathingRate(double averageBreathingRate) {
        this.averageBreathingRate = averageBreathingRate;
    }

    public void setBeltStatusCollection(String beltStatusCollection) {
        this.beltStatusCollection = beltStatusCollection;
    }

    public void setBeltWavCollection(String beltWavCollection) {
        this.beltWavCollection = beltWavCollection;
    }

    public void setBreathingRateMsgStr(String breathingRateMsgStr) {
        this.breathingRateMsgStr = breathingRateMsgStr;
    }

    public void setDeepSleepingTime(long deepSleepingTime) {
        this.deepSleepingTime = deepSleepingTime;
    }

    public void setHi(float hi) {
        this.hi = hi;
    }

    public void setLightSleepingTime(long lightSleepingTime) {
        this.lightSleepingTime = lightSleepingTime;
    }

    public void setNoBreathSecondsCount(int noBreathSecondsCount) {
        this.noBreathSecondsCount = noBreathSecondsCount;
    }

    public void setNoBreathTimesCount(int noBreathTimesCount) {
        this.noBreathTimesCount = noBreathTimesCount;
    }

    public void setOsahsDecrease(float osahsDecrease) {
        this.osahsDecrease = osahsDecrease;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setReportVersion(int reportVersion) {
        this.reportVersion = reportVersion;
    }

    public void setRollTimesCount(int rollTimesCount) {
        this.rollTimesCount = rollTimesCount;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setSleepingScore(float sleepingScore) {
        this.sleepingScore = sleepingScore;
    }

    public void setSleepingTag(String sleepingTag) {
        this.sleepingTag = sleepingTag;
    }

    public void setSnoreAudioLocalPath(String snoreAudioLocalPath) {
        this.snoreAudioLocalPath = snoreAudioLocalPath;
    }

    public void setSnoreCount(int snoreCount) {
        this.snoreCount = snoreCount;
    }

    public void setSnoreDecibel(int snoreDecibel) {
        this.snoreDecibel = snoreDecibel;
    }

    public void setSnoreDecibelDecrease(float snoreDecibelDecrease) {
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

    public void setStringSleepingPosition(String stringSleepingPosition) {
        this.stringSleepingPosition = stringSleepingPosition;
    }

    public void setWaveDataPath(String waveDataPath) {
        this.waveDataPath = waveDataPath;
    }





    /**
     * These numeric fields are declared after the accessors, which Java allows. They stay zero
     * until a setter or the BeltReport constructor fills them.
     */
    private float ai;// 呼吸暂停指数(AI)
    private float hi;// 低通气指数(HI)
    private float ahi;// 呼吸指数(AHI)
    private long startTime;// 睡眠开始时间
    private long stopTime;// 睡眠停止时间
    /**
     * The BeltReport constructor sets this to stopTime minus startTime, so it uses the same unit.
     * Calling setStartTime or setStopTime later does not recompute it.
     */
    private long sleepTime;// 睡眠时长
    private int snoreTime;// 打鼾时间
    private int snoreCount;// 打鼾次数
    private int snoreDecibel;// 打鼾分贝
    private int snoreTimeDecrease;// 打鼾时间降低
    private int actionTimesAll;// 翻身总次数
    private int actionTimesEffective;// 翻身有效次数
    private int actionTimesInvalid;// 翻身无效次数
    private float osahsDecrease;// 呼吸暂停降低
    private float snoreDecibelDecrease;// 打鼾分贝降低
    private int noBreathSecondsCount;// 无呼吸的时间总和
    private int noBreathTimesCount;// 无呼吸的次数
    private long deepSleepingTime;// 深睡时间
    private long lightSleepingTime;// 浅睡时间
    private int rollTimesCount;// 翻身次数
    private float sleepingScore;// 睡眠评分
    private int reportVersion;// 报告版本
    /**
     * Copied unchanged from the BeltReport; this is the only double field, while the other rates
     * and indexes are floats.
     */
    private double averageBreathingRate;

    /**
     * Every field is read from beltReport, starting with the first statement, so a null argument
     * throws NullPointerException.
     */
    public SleepReport(BeltReport beltReport) {
        this.ai = beltReport.ai;
        this.hi = beltReport.hi;
        this.ahi = beltReport.ahi;
        this.startTime = beltReport.startTime;
        this.stopTime = beltReport.stopTime;
        // Duration is the plain difference of the two stamps: for example, a start of 1000 and a
        // stop of 28801000 give 28800000. A stop earlier than the start yields a negative value.
        this.sleepTime = beltReport.stopTime - beltReport.startTime;
        // The result is stored in an int, so this is integer division and it truncates: a belt
        // value of 5999 becomes 5.
        this.snoreTime = beltReport.snoreTime / 1000;
        // DateFormat.format reads stopTime as epoch milliseconds and formats it in the device's
        // default time zone. A session that ends after midnight is therefore dated by the day it
        // ended.
        this.recordDate = String.valueOf(DateFormat.format("yyyy-MM-dd", beltReport.stopTime));
        this.snoreCount = beltReport.snoreCount;
        this.snoreDecibel = beltReport.snoreDecibel;
        // The long sum is divided by 1000L before the int cast, which truncates. For example,
        // 12999 becomes 12.
        this.snoreTimeDecrease = (int)(SnoreUtils.sumSnoreDuration(beltReport.startTime, beltReport.beltWavCollection, beltReport.beltStatusCollection) / 1000L);
        // countByType must return at least three entries. Index 2 is read as the total, 0 as
        // effective and 1 as invalid, and a shorter array throws ArrayIndexOutOfBoundsException.
        int[] counts = SnoreUtils.countByType(beltReport.beltStatusCollection);
        this.actionTimesAll = counts[2];
        this.actionTimesEffective = counts[0];
        this.actionTimesInvalid = counts[1];
        this.beltStatusCollection = beltReport.beltStatusCollection;
        this.beltWavCollection = beltReport.beltWavCollection;
        this.stringSleepingPosition = beltReport.stringSleepingPosition;
        // The wave data path is always reset to empty here rather than taken from the belt report.
        this.waveDataPath = "";
        this.snoreAudioLocalPath = beltReport.snoreAudioLocalPath;

        // Both thresholds are strict: an AHI of exactly 5 or exactly 500 snores takes the else
        // branch and leaves osahsDecrease at 0.
        if (beltReport.ahi > 5 && beltReport.snoreCount > 500) {
            // nextInt() can be negative, so the remainder lies in -99..99 and the value in
            // -0.099..0.099. For example, 1234567 gives 67 and then 0.067, while -1234567 gives
            // -67 and then -0.067.
            float randomFloat = new Random().nextInt() % 100 / 1000f;
            // US symbols fix the decimal separator as a dot, so the Float.parseFloat calls below
            // can read the text back whatever the device locale. The pattern keeps three decimals:
            // for example, 0.067 is written as ".067".
            DecimalFormat decimalFormat = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));
            String randomFloatStr = decimalFormat.format(randomFloat);
            float basicFloat = Float.parseFloat(decimalFormat.format(0.15f));
            // Both parts are rounded to three decimals and then added, so the result lies between
            // about 0.051 and 0.249. The two examples above give 0.217 and 0.083.
            this.osahsDecrease = Float.parseFloat(randomFloatStr) + basicFloat;
        } else {
            this.osahsDecrease = 0;
        }

        // The quiet ratio from SnoreUtils is stored in a float field here, whereas
        // SleepReportSummary declares its snoreDecibelDecrease as an int.
        this.snoreDecibelDecrease = SnoreUtils.calculateQuietRatio(beltReport.beltWavCollection, beltReport.beltStatusCollection);
        // The remaining figures are copied from the belt report unchanged.
        this.noBreathSecondsCount = beltReport.noBreathSecondsCount;
        this.noBreathTimesCount = beltReport.noBreathTimesCount;
        this.breathingRateMsgStr = beltReport.breathingRateMsgStr;
        this.deepSleepingTime = beltReport.deepSleepingTime;
        this.lightSleepingTime = beltReport.lightSleepingTime;
        this.sleepingTag = beltReport.sleepingTag;
        this.rollTimesCount = beltReport.rollTimesCount;
        this.sleepingScore = beltReport.sleepingScore;
        this.reportVersion = beltReport.reportVersion;
        this.averageBreathingRate = beltReport.averageBreathingRate;
    }
}
