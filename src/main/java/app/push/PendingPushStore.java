/*
 * Keeps a static, shared list of SleepReportSummary messages, created empty when the class loads.
 */
package app.push;

import app.sleep.SleepReportSummary;

import java.util.ArrayList;

public class PendingPushStore {
    public static ArrayList<SleepReportSummary> messages = new ArrayList();
}
