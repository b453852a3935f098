/*
 * Adds no behaviour of its own: the constructor passes all four arguments unchanged to
 * CachedDataLoader.
 */
package stat;

import android.content.Context;

import app.stat.CachedDataLoader;
import app.stat.StatCore;

/**
 * 会话开始（StartAppActivity投到StatCore.analyzeHandler）：读入上次留下的缓存文件和会话，在startTime开始新会话
 */
public class StartTask extends CachedDataLoader {

    public StartTask(StatCore manager, Context context, long startTime, boolean fromApplication) {
        super(manager, context, startTime, fromApplication);
    }
}
