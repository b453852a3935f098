/*
 * Holds one night's report values as a serializable bean, with a getter and setter for each field
 * and no logic. SleepRecord's SleepSummary constructor reads every field except beltWavCollection.
 */
package app.report;

import java.io.Serializable;

/**
 * 整夜数据
 */
public class SleepSummary implements Serializable {

	private float ahi; // 平均呼吸指数
	private float ai; // 平均窒息指数
	private String beltWavCollection; // 集合ID：波形数据
	/**
	 * SleepRecord reads this as snoreDecibel.
	 */
	private int decibel; // 平均鼾声分贝数
	private float hi; // 平均低通气指数
	/**
	 * SleepRecord reads this as reportStopTime.
	 */
	private long reportEndTime; // 结束时间
	private long reportStartTime; // 开始时间
	/**
	 * SleepRecord copies this unconverted, unlike the minutes it computes from timestamps for its
	 * other sources.
	 */
	private int sleepDuration; // 睡眠时间
	private int snoreCount; // 鼾声次数
	private int snoreDuration; // 鼾声时间
	/**
	 * SleepRecord reads this as its severity value.
	 */
	private int status; // 睡眠程度

	public float getAhi() {
		return ahi;
	}

	public float getAi() {
		return ai;
	}

	public String getBeltWavCollection() {
		return beltWavCollection;
	}

	public int getDecibel() {
		return decibel;
	}

	public float getHi() {
		return hi;
	}

	public long getReportEndTime() {
		return reportEndTime;
	}

	public long getReportStartTime() {
		return reportStartTime;
	}

	public int getSleepDuration() {
		return sleepDuration;
	}

	public int getSnoreCount() {
		return snoreCount;
	}

	public int getSnoreDuration() {
		return snoreDuration;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The setters store values as given with no range checks, so a summary can hold negative or
	 * out-of-order times.
	 */
	public void setAhi(float ahi) {
		this.ahi = ahi;
	}

	public void setAi(float ai) {
		this.ai = ai;
	}

	public void setBeltWavCollection(String beltWavCollection) {
		this.beltWavCollection = beltWavCollection;
	}

	public void setDecibel(int decibel) {
		this.decibel = decibel;
	}

	public void setHi(float hi) {
		this.hi = hi;
	}

	public void setReportEndTime(long reportEndTime) {
		this.reportEndTime = reportEndTime;
	}

	public void setReportStartTime(long reportStartTime) {
		this.reportStartTime = reportStartTime;
	}

	public void setSleepDuration(int sleepDuration) {
		this.sleepDuration = sleepDuration;
	}

	public void setSnoreCount(int snoreCount) {
		this.snoreCount = snoreCount;
	}

	public void setSnoreDuration(int snoreDuration) {
		this.snoreDuration = snoreDuration;
	}

	public void setStatus(int status) {
		this.status = status;
	}


}
