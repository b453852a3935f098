/*
 * Runnable that stamps StatCore's current session with an end time. When the session has a start
 * time, it passes the session's JSON and a file name built from ProcessUtils.getFilePrefix and
 * a_2.c to h_2.b.
 */
package app.stat;

import android.content.Context;

import java.util.Objects;

public class SessionSaveTask implements Runnable {
    public final Context context;
    public final long time;
    public final StatCore statCore;

    public SessionSaveTask(StatCore statCore, Context ctx, long timestamp) {
        super();
        this.statCore = statCore;
        this.context = ctx;
        this.time = timestamp;
    }

    @Override
    public void run() {
        // sessionData is read when the task runs, not when it is built, so the task sees whatever
        // StatCore holds at that moment.
        SessionData sessionData = statCore.sessionData;
        Context ctx = context;
        long timestamp = time;
        Objects.requireNonNull(sessionData);

        if (ctx != null) {
            sessionData.session.endTime = timestamp;
            // endTime is set even when startTime is 0 or less; only the save is skipped then.
            // sessionSize is the JSON length in bytes in the platform default charset.
            if (sessionData.session.startTime > 0L) {
                String sessionJson = sessionData.session.toJson().toString();
                sessionData.sessionSize = sessionJson.getBytes().length;
                String filename = ProcessUtils.getFilePrefix(ctx) + com.baidu.mobstat.a_2.c;
                com.baidu.mobstat.h_2.b(ctx, filename, sessionJson, false);
            }
        }
    }
}
