/*
 * Holds a process-wide mutable list of SleepSummary entries in a static field.
 */
package app.push;

import app.report.SleepSummary;

import java.util.ArrayList;

public class PendingHandlerStore {
    public static ArrayList<SleepSummary> handlers = new ArrayList();
}
