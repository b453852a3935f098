/*
 * Holds two static report objects, created at class load and shared process-wide.
 */
package app.sensor.control;

import app.report.SleepRecord;
import app.sleep.SleepReport;

/**
 * 全局共享的数据实例
 */
public class ServiceRegistry {

    public static SleepReport dataChannel = new SleepReport();
    public static SleepRecord statusChannel = new SleepRecord();
}
