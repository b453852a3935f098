/*
 * Installs a default uncaught-exception handler. It records the crash as an event with time, kind
 * and full stack trace, writes the cache file, and then passes the exception to the handler
 * installed before it.
 */
package app.stat;

import android.content.Context;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃收集（meta-data BaiduMobAd_EXCEPTION_LOG为"true"时由StatCore开启）：未捕获异常记作一条事件存入缓存文件，再交给原来的处理器
 */
public class ExceptionCollector {
    public static final ExceptionCollector instance = new ExceptionCollector();
    public boolean started;

    public void start(final Context context, boolean fromApplication) {
        // Only the first start installs a handler. Later calls return here, so handlers are never
        // stacked.
        if (started) {
            return;
        }
        started = true;
        // Captured before it is replaced, so the crash still reaches the earlier handler.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    StringWriter trace = new StringWriter();
                    e.printStackTrace(new PrintWriter(trace));
                    JSONObject event = new JSONObject();
                    event.put("t", System.currentTimeMillis());
                    event.put("i", "exception");
                    event.put("c", trace.toString());
                    StatCache cache = StatCache.instance;
                    synchronized (cache.lock) {
                        com.baidu.mobstat.b_2.d(cache.lock, event);
                    }
                    // Saved before chaining, because the earlier handler on Android normally ends
                    // the process. Any failure in this block is swallowed, so chaining still
                    // happens.
                    cache.save(context);
                } catch (Exception ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
