/*
 * Holds the open page span and the open session for one process. flushSession closes the session
 * into StatCache and can start a new one.
 */
package app.stat;

import android.content.Context;

/**
 * info: 当前页面（resume时开始），session: 当前会话，存于"上次会话"文件，结束后进入StatCache
 */
public class SessionData {
    public SessionInfo info = new SessionInfo();
    public SessionInfo session = new SessionInfo();
    public int sessionSize;
    public int sessionTimeout;
    public boolean loaded;

    /**
     * 结束已开始的会话（记入StatCache并保存），在timestamp开始新会话
     */
    public void flushSession(Context context, long timestamp, boolean forceSend, boolean newSession) {
        if (context == null) {
            return;
        }
        StatCache cache = StatCache.instance;
        if (session.startTime > 0L) {
            // Keeps an end time already set, for example by a pause, and fills in only a missing
            // one.
            if (session.endTime <= 0L) {
                session.endTime = timestamp;
            }
            cache.addRecord(session.toJson());
            cache.save(context);
        }
        // Reset even when no session had started.
        session = new SessionInfo();
        sessionSize = 0;
        String filename = ProcessUtils.getFilePrefix(context) + com.baidu.mobstat.a_2.c;
        com.baidu.mobstat.h_2.b(context, filename, "{}", false);
        // Starts the new session at timestamp and runs SessionSaveTask on this thread with it.
        if (newSession) {
            session.startTime = timestamp;
            new SessionSaveTask(StatCore.getInstance(), context, timestamp).run();
        }
    }
}
