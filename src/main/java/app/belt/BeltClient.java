/*
 * Drives one Bluetooth LE belt connection. A scan finds the device by name, connects over GATT and
 * enables notifications, then sends queued 8-byte hex commands one per acknowledgement. Control
 * runs from setScanning and scanCallback to connect, then through the connection, discovery and
 * notification callbacks in gattCallback. Timed steps are posted on a shared handler. The
 * connected, scanning, autoReconnect and paused flags are read by those delayed tasks, so each
 * task checks them again when it runs. Milestones are appended to a dated log file, and listeners
 * inherited from BeltBase receive events and data.
 */
package app.belt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedList;

import app.download.PrefsHelper;
import app.download.SnoreUtils;

public class BeltClient extends BeltBase {
    public final String tag = BeltClient.class.getSimpleName();

    public BluetoothAdapter adapter;
    public BluetoothGatt gatt;
    public boolean scanning;
    public boolean connected;
    public boolean autoReconnect;
    public Handler handler;
    public boolean paused;
    public boolean writeMode;
    public boolean detecting;
    public String deviceName;
    /**
     * Commands still to send, head first; the head is the command last written and still awaiting
     * acknowledgement.
     */
    public LinkedList<String> pendingCommands;
    public BluetoothDevice device;
    public BluetoothGattCharacteristic writeCharacteristic;
    public Context context;
    public File logFile;

    public BeltClient(Context ctx) {
        this.context = ctx;
        this.scanning = false;
        this.connected = false;
        this.autoReconnect = false;
        this.paused = false;
        this.pendingCommands = new LinkedList<>();
        this.handler = new Handler();
        // One log file per calendar day under the app's external documents folder; every log write
        // in this class appends to it.
        this.logFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+"/beltLogs/android_belt_log_v2_"+ DateFormat.format("yyyy_MM_dd", System.currentTimeMillis())+".txt");
    }

    /**
     * Runs for every scan result, and deviceName must be set before scanning because equals is
     * called on it. A match stops the scan, reports the device, logs its address and signal
     * strength, and starts connecting.
     */
    public final BluetoothAdapter.LeScanCallback scanCallback = (bluetoothDevice, rssi, scanRecord) -> {
        if (deviceName.equals(bluetoothDevice.getName())) {
            device = bluetoothDevice;
            setScanning(this, false);

            if (connectionListener != null) {
                connectionListener.onDeviceFound(device, rssi);
            }

            String timestamp = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString();
            String deviceInfo = bluetoothDevice.getAddress() + "_" + rssi;
            String logEntry = timestamp + "#belt：" + deviceInfo;

            SnoreUtils.writeStringToFile(logEntry, logFile, true);

            connect();

            // Report a finished scan if the connection has not come up in time
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!connected) {
                        if (connectionListener != null) {
                            connectionListener.onScanFinished();
                        }
                    }
                }
            }, 10000);
        }
    };

    /**
     * Starting a scan also posts a ScanTimeoutTask that ends it after 15 s. Stopping does not
     * cancel that task, which does nothing if scanning is false by the time it fires.
     */
    public static void setScanning(BeltClient client, boolean enable) {
        if (enable) {
            client.handler.postDelayed(new ScanTimeoutTask(client), 15000);

            client.scanning = true;

            if (client.adapter != null) {
                client.adapter.startLeScan(client.scanCallback);
            }
        } else {
            client.scanning = false;

            if (client.adapter != null) {
                client.adapter.stopLeScan(client.scanCallback);
            }
        }
    }

    /**
     * Only the first command is written here; the rest go out one at a time from
     * onCharacteristicChanged as acknowledgements arrive. The caller's list itself becomes the
     * queue and is emptied as it drains. An empty list leaves the previous queue in place.
     */
    public void startCommands(LinkedList<String> commands) {
        if (commands.size() == 0)
            return;

        pendingCommands = commands;

        String firstCommand = pendingCommands.getFirst();
        byte[] command = new byte[8];
        SnoreUtils.hexToBytes(firstCommand, command);
        writeData(command);
    }

    /**
     * Static, so shared by every client and kept across connections; set from version
     * notifications and read by supportsWriteMode.
     */
    public static int firmwareMajor;
    public static int firmwareMinor;

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A new connection only starts service discovery; connected stays false until the
            // delayed setup in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                String logEntry = LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "#belt disconnected!");
                SnoreUtils.writeStringToFile(logEntry,logFile, true);
                // disconnect clears autoReconnect and closes the handle. The reconnect posted 5 s
                // later calls connect, which sets autoReconnect back to true.
                if (autoReconnect && !paused) {
                    disconnect();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String logEntry = LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "#belt reconnect!");
                            SnoreUtils.writeStringToFile(logEntry,logFile, true);
                            connect();
                        }
                    }, 5000);
                }

                if (connectionListener != null)
                    connectionListener.onDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeCharacteristic = gatt.getService(serviceUuid).getCharacteristic(notifyUuid);
                BluetoothGattCharacteristic writeChar = gatt.getService(serviceUuid).getCharacteristic(writeUuid);
                // Notifications are enabled on the first characteristic now and on the second one
                // second later, so the two descriptor writes are kept apart.
                setNotify(BeltClient.this,writeCharacteristic, true);

                handler.postDelayed(new Runnable() {
                    public void run() {
                        setNotify(BeltClient.this,writeChar, true);
                        // connected becomes true only here, about 1 s after discovery; the tasks
                        // below run only if it is still true when they fire.
                        connected = true;
                        String logEntry = LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "#belt connected!");
                        SnoreUtils.writeStringToFile(logEntry,logFile, true);
                        // With automatic reconnect on, a command list is queued 3 s later, chosen
                        // by firmware version; the fixed command below goes out first, 1 s after
                        // connected is set.
                        if (autoReconnect && !paused) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!connected) {
                                        return;
                                    }
                                    String logEntry = LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "#belt reconnect init!");
                                    SnoreUtils.writeStringToFile(logEntry,logFile, true);
                                    LinkedList<String> commands;

                                    // supportsWriteMode reads the static firmware fields, so the
                                    // chosen list depends on the last version notification
                                    // received.
                                    if (supportsWriteMode()) {
                                        commands = androidx.appcompat.widget.j_2.startStreamCommands();
                                        startCommands(commands);
                                    } else {
                                        commands = androidx.appcompat.widget.j_2.workParameterCommands();
                                        startCommands(commands);
                                    }
                                }
                            }, 3000);
                        }

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!connected) {
                                    return;
                                }
                                byte[] command = new byte[8];
                                SnoreUtils.hexToBytes("0300000000000000", command);
                                writeData(command);
                            }
                        }, 1000);
                    }
                }, 1000);
            } else {
                Log.w(tag, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value == null)
                return;

            // UUIDs are compared as strings. A change on the write characteristic is reported as
            // sent data, and one on the notify characteristic is handled below.
            if (writeUuid.toString().equals(characteristic.getUuid().toString())) {
                if (dataListener != null)
                    dataListener.onDataSent(value);
            } else if (notifyUuid.toString().equals(characteristic.getUuid().toString())) {
                // An acknowledgement sends the next queued command
                String dataString = SnoreUtils.bytesToHex(value, false);
                if ("0201000000000000".equals(dataString)) {
                    // Example with queue [A, B]: startCommands wrote A. The first acknowledgement
                    // removes A and writes B, and the second removes B and leaves the queue empty,
                    // so nothing more is sent. An acknowledgement with an empty queue is ignored.
                    if (pendingCommands.size() > 0) {
                        pendingCommands.removeFirst();

                        if (pendingCommands.size() > 0) {
                            byte[] command = new byte[8];
                            SnoreUtils.hexToBytes(pendingCommands.getFirst(), command);
                            writeData(command);
                        }
                    }
                }

                // A notification starting 4, 0 carries the firmware version in bytes 2 and 3, so
                // bytes 4, 0, 3, 48 store "3_48" in preferences. Bytes are signed, so a byte above
                // 127 becomes a negative int.
                if (value[0] == 4 && value[1] == 0) {
                    firmwareMajor = value[2];
                    firmwareMinor = value[3];
                    PrefsHelper.putString(context, "BELT_FIRMWARE_VERSION", firmwareMajor + "_" + firmwareMinor);

                    // onConnected fires here, on a version notification, not when GATT connects,
                    // and only once connected has been set.
                    if (connected) {
                        if (connectionListener != null)
                            connectionListener.onConnected();
                    }
                }

                // Every notify-characteristic value reaches the listener, including
                // acknowledgements and version replies.
                if (dataListener != null)
                    dataListener.onDataReceived(value);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            if (dataListener != null)
                dataListener.onState(rssi);
        }
    };

    /**
     * Writes without waiting for a response, and does nothing when there is no GATT handle or
     * write target yet.
     */
    public void writeData(byte[] command) {
        SnoreUtils.bytesToHex(command, false);

        if (gatt != null && writeCharacteristic != null) {
            writeCharacteristic.setValue(command);
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            gatt.writeCharacteristic(writeCharacteristic);
        }
    }

    /**
     * Turns on local notification delivery and writes the enable value to the characteristic's
     * configuration descriptor. Returns with no effect if the adapter, GATT handle or
     * characteristic is missing.
     */
    public static void setNotify(BeltClient client, BluetoothGattCharacteristic characteristic, boolean enable) {
        if (client.adapter == null || client.gatt == null || characteristic == null) {
            return;
        }

        client.gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(client.descriptorUuid);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        client.gatt.writeDescriptor(descriptor);
    }

    public void connect() {
        // Set before the connected check, so calling connect while already connected still turns
        // automatic reconnect on.
        autoReconnect = true;

        if (connected)
            return;

        String logEntry = LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "#start connect belt");
        SnoreUtils.writeStringToFile(logEntry,logFile, true);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as screen on, so a wake lock is requested only when one
        // exists.
        boolean screenIsOn = powerManager != null ? powerManager.isScreenOn() : true;
        if (!screenIsOn){
            // Wakes the screen and holds a dim wake lock for 5 minutes (5*60*1000 = 300000 ms),
            // after which the timed acquire releases it.
            powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |PowerManager.ACQUIRE_CAUSES_WAKEUP,"myapp:mywakelocktag").acquire(5*60*1000L);
        }
        // Any earlier handle is closed first, so only one GATT connection is open at a time.
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }

        // Without a device from a scan nothing connects, and autoReconnect stays true.
        if (device == null) {
            String log = LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss",new StringBuilder(), "#targetDevice is null");
            SnoreUtils.writeStringToFile(log,logFile,true);
            return;
        }

        // Direct connection rather than background auto-connect; all results arrive in
        // gattCallback.
        gatt = device.connectGatt(context, false, gattCallback);

        if (gatt != null) {
            // Clear the cached services through the hidden refresh method
            try {
                // Looked up by reflection because the method is not public API; any failure is
                // only logged and the connection goes on.
                Method refresh = gatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    ((Boolean) refresh.invoke(gatt)).booleanValue();
                }
            } catch (final Exception e) {
                Log.i(tag, "An exception occured while refreshing device");
            }
        }
        logEntry = LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "#finish connect belt");
        SnoreUtils.writeStringToFile(logEntry,logFile, true);
    }

    public void disconnect() {
        // Cleared first, so a later disconnection callback schedules no reconnect.
        autoReconnect = false;
        connected = false;

        if (adapter != null && scanning) {
            adapter.stopLeScan(scanCallback);
        }
        scanning = false;

        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Compares the major version first, then the minor version against 48. For example, 4.0 and
     * 3.48 give true, while 3.47 and 2.99 give false.
     */
    public boolean supportsWriteMode() {
        if (firmwareMajor > 3)
            return true;
        else if (firmwareMajor < 3)
            return false;

        if (firmwareMinor < 48)
            return false;

        return true;
    }
}
