/*
 * Runnable that starts a BLE scan on its client when run, for posting to a handler.
 */
package app.belt;

public class ScanStartTask implements Runnable {
    public final BeltClient client;

    public ScanStartTask(BeltClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        BeltClient.setScanning(client, true);
    }
}
