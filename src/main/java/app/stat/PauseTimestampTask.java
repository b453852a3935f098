/*
 * Ends the current page at timestamp. It records the page's duration as an event in StatCache,
 * saves the cache file, then runs SessionSaveTask inline with the same timestamp.
 */
package app.stat;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面pause：从resume（info.startTime）到timestamp的页面时间记作一个事件，会话以timestamp为结束时间写入文件
 */
public class PauseTimestampTask implements Runnable {
    public final StatCore manager;
    public final Context context;
    public final long timestamp;

    public PauseTimestampTask(StatCore manager, Context context, long timestamp) {
        this.manager = manager;
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        SessionData sessionData = this.manager.sessionData;
        if (context == null) {
            return;
        }
        SessionInfo info = sessionData.info;
        if (info.startTime > 0L) {
            // A session not yet started takes the page's start as its own, so the first page opens
            // the session.
            if (sessionData.session.startTime <= 0L) {
                sessionData.session.startTime = info.startTime;
            }
            JSONObject event = new JSONObject();
            try {
                event.put("t", info.startTime);
                event.put("i", "page");
                // Duration in ms. For example, a resume at 1000 and a pause at 4500 give 3500.
                event.put("d", timestamp - info.startTime);
            } catch (JSONException e) {
            }
            StatCache cache = StatCache.instance;
            synchronized (cache.lock) {
                com.baidu.mobstat.b_2.d(cache.lock, event);
            }
            cache.save(context);
            // Reset so that a second pause without a resume records no duplicate page.
            info.startTime = 0L;
        }
        // Runs on this thread even when no page was open.
        new SessionSaveTask(manager, context, timestamp).run();
    }
}
