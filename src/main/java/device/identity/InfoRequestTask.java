/*
 * Runs on the manager's executor and checks again, at run time, the conditions CuidProvider
 * checked when it queued the task: a listener is present, the record is not dirty and previousCuid
 * is non-empty. If they hold, it passes the current and previous cuid to the listener with an
 * empty callback. Otherwise it clears the listener so later getCuid calls stop queueing.
 */
package device.identity;

import android.text.TextUtils;

import app.stat.CuidStore;
import device.identity.CuidManager.ResultCallback;

public class InfoRequestTask implements Runnable {

    public final CuidStore.CuidInfo info;

    public InfoRequestTask(CuidManager manager, CuidStore.CuidInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        // The listener may have been cleared between queueing and running.
        if (CuidManager.listener == null) {
            return;
        }
        if (this.info == null) {
            CuidManager.listener = null;
            return;
        }
        boolean isDirty;
        synchronized(this.info) {
            isDirty = this.info.dirty;
        }
        if (!isDirty && !TextUtils.isEmpty(this.info.previousCuid)) {
            ResultCallback cb = new ResultCallback() {
            };
            CuidManager.listener.requestInfo(this.info.getCuid(), this.info.previousCuid, cb);
        } else {
            CuidManager.listener = null;
        }
    }
}
