/*
 * Reacts to activity resume and pause according to the type given at construction. Type 1 posts
 * tasks that record resume and pause times on the StatCore singleton. Type 2 schedules a
 * session-timeout task on pause and cancels it on the next resume. Both modes run their work
 * through coreHandler, so tasks run in post order.
 */
package app.stat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class ActivityLifecycleListener implements LifecycleDispatcher.Listener {

    /**
     * Selects the mode on every callback; values other than 1 and 2 make all callbacks do nothing.
     */
    public int type;

    public ActivityLifecycleListener(int type) {
        this.type = type;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Context bd_Stat_Activity_AppContext = activity.getApplicationContext();
        // The time is taken here and passed into the task, so it is the moment of the resume, not
        // when the handler gets to it.
        if (this.type == 1) {
            StatCore core = StatCore.getInstance();
            if (bd_Stat_Activity_AppContext != null) {
                core.prepare(bd_Stat_Activity_AppContext);
                long now = System.currentTimeMillis();
                core.coreHandler.post(new TimestampUpdateTask(core, bd_Stat_Activity_AppContext, now));
            }
        } else if (this.type == 2) {
            StatCore core = StatCore.getInstance();
            // Removing the pending task means a pause followed by a resume inside the timeout
            // never runs SessionTimeoutTask.
            Runnable pending = core.pendingTask;
            if (pending != null) {
                core.coreHandler.removeCallbacks(pending);
            }
            core.pendingTask = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Context bd_Stat_Activity_AppContext = activity.getApplicationContext();
        if (this.type == 1) {
            StatCore.getInstance();
            StatCore core = StatCore.getInstance();
            if (bd_Stat_Activity_AppContext != null) {
                core.prepare(bd_Stat_Activity_AppContext);
                long now = System.currentTimeMillis();
                core.coreHandler.post(new PauseTimestampTask(core, bd_Stat_Activity_AppContext, now));
            }
        } else if (this.type == 2) {
            try {
                StatCore.getInstance();
                StatCore core = StatCore.getInstance();
                if (bd_Stat_Activity_AppContext != null) {
                    SessionData sessionData = core.sessionData;
                    // A zero or negative timeout becomes 30000, so the task runs 30000 ms after
                    // the pause unless a resume removes it first.
                    if (sessionData.sessionTimeout <= 0) {
                        sessionData.sessionTimeout = 30000;
                    }
                    int timeout = sessionData.sessionTimeout;
                    SessionTimeoutTask task = new SessionTimeoutTask(core, bd_Stat_Activity_AppContext);
                    // Kept on the core so the type 2 resume branch can find and remove it.
                    core.pendingTask = task;
                    core.coreHandler.postDelayed(task, timeout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
