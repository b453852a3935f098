/*
 * Builds one flat serializable report from one of three sources (a stored ReportRecord row, a
 * SnoreReport or a SleepSummary) and exposes it through getters and setters. The ReportRecord and
 * SnoreReport constructors convert durations to whole minutes and derive sleepDuration from the
 * start and stop timestamps. The SleepSummary constructor copies its durations unchanged. No
 * constructor sets the five TZFrame values, so they stay at zero until their setters are called.
 */
package app.report;

import sleep.snore.SnoreReport;
import model.ReportRecord;

import java.io.Serializable;

public class SleepRecord implements Serializable {

	private float AHI; // 平均呼吸指数
	private float AI; // 平均窒息指数
	private float HI; // 平均低通气指数

	private long reportStartTime; // 开始时间
	private long reportStopTime; // 结束时间

	private int sleepDuration; // 睡眠时间

	private int snoreCount; // 鼾声次数
	private int snoreDecibel; // 平均鼾声分贝数
	private int snoreDuration; // 鼾声时间

	private int TZFrame1;
	private int TZFrame2;
	private int TZFrame3;
	private int TZFrame4;
	private int TZFrame5;

	private int severity; // 睡眠程度

	/**
	 * Only the ReportRecord and SnoreReport constructors set this; after the SleepSummary
	 * constructor it stays null.
	 */
	private String snorePcmLocalPath;

	public SleepRecord() {
	}

	public SleepRecord(ReportRecord reportRecord) {
		// Severity, the three indices, snore count and decibel are copied as they are; only the
		// durations are converted.
		severity = reportRecord.severity;
		AI = reportRecord.ai;
		HI = reportRecord.hi;
		AHI = reportRecord.ahi;
		snoreCount = reportRecord.snoreCount;
		// The row keeps seconds. Integer division truncates. For example, 119 becomes 1.
		snoreDuration = reportRecord.snoreDuration / 60;
		long stopTime = reportRecord.stopTime;
		long startTime = reportRecord.startTime;
		// The timestamps are treated as milliseconds, and long division truncates before the int
		// cast, so 5,430,000 ms gives 5430 s and then 90 minutes, not 90.5.
		sleepDuration = (int) ((stopTime - startTime) / 1000 / 60);
		snoreDecibel = reportRecord.snoreDecibel;
		// The raw timestamps are kept, so reportStopTime minus reportStartTime stays exact even
		// though sleepDuration is truncated.
		reportStartTime = startTime;
		reportStopTime = stopTime;
		snorePcmLocalPath = reportRecord.pcmLocalPath;
	}

	/**
	 * Same mapping as the ReportRecord constructor, with snoreTime in milliseconds. Keep the two in step.
	 */
	public SleepRecord(SnoreReport snoreReport) {
		severity = snoreReport.severity;
		AI = snoreReport.ai;
		HI = snoreReport.hi;
		AHI = snoreReport.ahi;
		snoreCount = snoreReport.snoreCount;
		// Both divisions truncate to whole minutes: 150,000 ms gives 150 s, then 2.
		snoreDuration = snoreReport.snoreTime / 1000 / 60;
		long stopTime = snoreReport.stopTime;
		long startTime = snoreReport.startTime;
		// Uses the same millisecond-to-minute derivation as the ReportRecord constructor,
		// truncated toward zero.
		sleepDuration = (int) ((stopTime - startTime) / 1000 / 60);
		snoreDecibel = snoreReport.snoreDecibel;
		reportStartTime = startTime;
		reportStopTime = stopTime;
		snorePcmLocalPath = snoreReport.snorePcmLocalPath;
	}

	/**
	 * Copies every value one to one, without the minute conversion the other constructors apply;
	 * status becomes severity, decibel becomes snoreDecibel and reportEndTime becomes
	 * reportStopTime, while beltWavCollection is not read.
	 */
	public SleepRecord(SleepSummary sleepSummary) {
		severity = sleepSummary.getStatus();
		AI = sleepSummary.getAi();
		HI = sleepSummary.getHi();
		AHI = sleepSummary.getAhi();
		snoreCount = sleepSummary.getSnoreCount();
		snoreDuration = sleepSummary.getSnoreDuration();
		sleepDuration = sleepSummary.getSleepDuration();
		snoreDecibel = sleepSummary.getDecibel();
		reportStartTime = sleepSummary.getReportStartTime();
		reportStopTime = sleepSummary.getReportEndTime();
	}

	public float getAHI() {
		return AHI;
	}

	public float getAI() {
		return AI;
	}

	public float getHI() {
		return HI;
	}

	public long getReportStartTime() {
		return reportStartTime;
	}

	public long getReportStopTime() {
		return reportStopTime;
	}

	public int getSeverity() {
		return severity;
	}

	public int getSleepDuration() {
		return sleepDuration;
	}

	public int getSnoreCount() {
		return snoreCount;
	}

	public int getSnoreDecibel() {
		return snoreDecibel;
	}

	public int getSnoreDuration() {
		return snoreDuration;
	}

	public String getSnorePcmLocalPath() {
		return snorePcmLocalPath;
	}

	public int getTZFrame1() {
		return TZFrame1;
	}

	public int getTZFrame2() {
		return TZFrame2;
	}

	public int getTZFrame3() {
		return TZFrame3;
	}

	public int getTZFrame4() {
		return TZFrame4;
	}

	public int getTZFrame5() {
		return TZFrame5;
	}

	public void setAHI(float AHI) {
		this.AHI = AHI;
	}

	public void setAI(float AI) {
		this.AI = AI;
	}

	public void setHI(float HI) {
		this.HI = HI;
	}

	public void setReportStartTime(long reportStartTime) {
		this.reportStartTime = reportStartTime;
	}

	public void setReportStopTime(long reportStopTime) {
		this.reportStopTime = reportStopTime;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public void setSleepDuration(int sleepDuration) {
		this.sleepDuration = sleepDuration;
	}

	public void setSnoreCount(int snoreCount) {
		this.snoreCount = snoreCount;
	}

	public void setSnoreDecibel(int snoreDecibel) {
		this.snoreDecibel = snoreDecibel;
	}

	public void setSnoreDuration(int snoreDuration) {
		this.snoreDuration = snoreDuration;
	}

	public void setSnorePcmLocalPath(String snorePcmLocalPath) {
		this.snorePcmLocalPath = snorePcmLocalPath;
	}

	public void setTZFrame1(int TZFrame1) {
		this.TZFrame1 = TZFrame1;
	}

	public void setTZFrame2(int TZFrame2) {
		this.TZFrame2 = TZFrame2;
	}

	public void setTZFrame3(int TZFrame3) {
		this.TZFrame3 = TZFrame3;
	}

	public void setTZFrame4(int TZFrame4) {
		this.TZFrame4 = TZFrame4;
	}

	public void setTZFrame5(int TZFrame5) {
		this.TZFrame5 = TZFrame5;
	}
}
