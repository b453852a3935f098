/*
 * Returns the device cuid. It is computed once per process through CuidManager.acquireInfo and
 * cached in CuidManager.cachedInfo. On every call, if a listener is registered, the cached record
 * is checked. When the record is not dirty and has a previous cuid, an InfoRequestTask is queued
 * on the manager's executor; otherwise the listener is cleared.
 */
package device.identity;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.stat.CuidRecord;
import app.stat.CuidStore;

import java.util.Objects;

@Deprecated
public class CuidProvider {

    @Deprecated
    public static String getCuid(Context ctx) {
        // Double-checked under CuidRecord.class, so acquireInfo runs only for the first caller and
        // later callers read the cached record.
        if (CuidManager.cachedInfo == null) {
            synchronized(CuidRecord.class) {
                if (CuidManager.cachedInfo == null) {
                    long start = SystemClock.uptimeMillis();
                    CuidManager.cachedInfo = CuidManager.getInstance(ctx).acquireInfo();
                    long now = SystemClock.uptimeMillis();
                }
            }
        }
        CuidManager manager = CuidManager.getInstance(ctx);
        Objects.requireNonNull(manager);
        CuidStore.CuidInfo info = CuidManager.cachedInfo;
        if (CuidManager.listener != null) {
            if (info != null) {
                boolean isDirty;
                synchronized(info) {
                    isDirty = info.dirty;
                }
                // The same condition is checked again when InfoRequestTask runs, since the record
                // or listener may change while the task waits in the queue.
                if (!isDirty && !TextUtils.isEmpty(info.previousCuid)) {
                    manager.executor.execute(new InfoRequestTask(manager, info));
                } else {
                    CuidManager.listener = null;
                }
            } else {
                CuidManager.listener = null;
            }
        }
        return CuidManager.cachedInfo.getCuid();
    }
}
