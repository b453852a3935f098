/*
 * Runnable posted by setScanning 15 s after a scan starts. If the client is still scanning, it
 * stops the scan and reports an error to the listener.
 */
package app.belt;

public class ScanTimeoutTask implements Runnable {
    public final BeltClient client;

    public ScanTimeoutTask(BeltClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.scanning) {
            client.scanning = false;
            if (client.adapter != null) {
                client.adapter.stopLeScan(client.scanCallback);
            }
            if (client.connectionListener != null) {
                client.connectionListener.onError();
            }
        }
    }
}
