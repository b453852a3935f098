/*
 * Calls p_2.a(2).a(context) only when p_2.b(context) is false, ignoring any Throwable, then clears
 * the manager's started flag.
 */
package app.stat;

import android.content.Context;

public class DelayedSendTask implements Runnable {
    public final Context context;
    public final StatCore manager;

    public DelayedSendTask(StatCore manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            if (!com.baidu.mobstat.p_2.b(this.context)) {
                com.baidu.mobstat.p_2.a(2).a(this.context);
            }
        } catch (Throwable th) {
        }
        // Reached after a failure too, so started is always reset.
        this.manager.started = false;
    }
}
