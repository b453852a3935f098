/*
 * Writes the chosen record to all locations through runInitTask on the executor. The finally block
 * releases the cross-process lock taken in acquireInfo even if the writing throws.
 */
package device.identity;

import app.stat.CuidStore;

public class SaveTask implements Runnable {

    public final CuidManager manager;
    public final CuidStore.CuidInfo info;

    public SaveTask(CuidManager manager, CuidStore.CuidInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            // 初始化
            CuidManager.runInitTask(this.manager, this.info);
        } finally {
            this.manager.storage.releaseLock();
        }
    }
}
