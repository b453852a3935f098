// Stand-in for the statistics SDK's session-start task (stat.StartTask, not in the first commit):
// it records when the session started; nothing is sent (the statistics server is not reachable).
package stat;

import android.content.Context;

import app.stat.StatCore;

public class StartTask implements Runnable {
    public final StatCore manager;
    public final Context context;
    public final long startTime;
    public final boolean fromApplication;

    public StartTask(StatCore manager, Context context, long startTime, boolean fromApplication) {
        this.manager = manager;
        this.context = context;
        this.startTime = startTime;
        this.fromApplication = fromApplication;
    }

    @Override
    public void run() {
        context.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0).edit().putLong("session_start", startTime).apply();
    }
}
