/*
 * Runs when no resume came within the timeout. It ends the session at the current time without
 * starting a new one, then moves the whole cache into RecordTable.
 */
package app.stat;

import android.content.Context;

/**
 * pause后sessionTimeout内没有resume：会话结束，记入缓存并转入RecordTable等待发送
 */
public class SessionTimeoutTask implements Runnable {
    public final StatCore manager;
    public final Context context;

    public SessionTimeoutTask(StatCore manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        // Cleared first, so StatCore no longer sees this timeout as pending while the session
        // ends.
        manager.pendingTask = null;
        manager.sessionData.flushSession(context, System.currentTimeMillis(), false, false);
        StatCache.instance.flush(context);
    }
}
