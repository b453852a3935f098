/*
 * Sets the session start time on the handler thread, using the timestamp captured when the task
 * was created.
 */
package app.stat;

import android.content.Context;

public class TimestampUpdateTask implements Runnable {
    public final StatCore manager;
    public final long timestamp;
    public final Context context;

    public TimestampUpdateTask(StatCore manager, Context context, long timestamp) {
        this.manager = manager;
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        SessionData sessionData = this.manager.sessionData;
        Context context = this.context;
        long timestamp = this.timestamp;
        if (context != null) {
            SessionInfo sessionInfo = sessionData.info;
            // Only a startTime of zero or less is replaced, so the earliest resume wins:
            // timestamps 100 and then 200 leave 100.
            if (sessionInfo.startTime <= 0L) {
                sessionInfo.startTime = timestamp;
            }
        }
    }
}
