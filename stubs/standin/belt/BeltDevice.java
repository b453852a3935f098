// Stand-in for the anti-snore belt (a BLE device; no registry serves it). It answers the app's GATT client as
// the belt protocol implies (service fff0: commands and 8-byte replies on fff1, 3-axis stream on fff2).
// It sits between the app's BluetoothGattCallback and the gatt handle: the test hands it the gatt the app
// opened (through Robolectric's Bluetooth shadows) and installs the callback that attach() returns.
package standin.belt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BeltDevice {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID STREAM = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** advertised name */
    public String name = "ASD";
    public int firmwareMajor = 3;
    public int firmwareMinor = 48;
    /** battery % */
    public int battery = 80;
    /** the side the wearer lies on: 0 left, 1 right */
    public int side = 0;
    /** whether the wearer turns over after a stimulation (reported in the 08 event) */
    public boolean turnsOver = true;
    /** accelerometer: gravity vector, plus a breathing wave on y */
    public short[] gravity = {0, 200, 1000};
    public double breathsPerMinute = 15;
    public int streamHz = 50;

    /** every command written to fff1, as 16 uppercase hex characters */
    public final List<String> received = new ArrayList<>();
    /** stimulations done, as "L45x3" / "R40x1" */
    public final List<String> stimulations = new ArrayList<>();
    public int[] levels = new int[2];
    public boolean streaming;
    public boolean connected;
    public int framesSent;
    /** set by an 08 event, cleared by 011B; reported in the heartbeat reply */
    public int moved;

    public BluetoothGatt gatt;
    public BluetoothGattCallback app;
    public BluetoothGattService service;
    public final Set<UUID> notifying = new HashSet<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BeltDevice() {
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[]{COMMAND, STREAM}) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            ch.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(ch);
        }
    }

    /** advertising data: flags, complete local name, 16-bit service uuid fff0 */
    public byte[] advertisement() {
        byte[] nameBytes = name.getBytes();
        byte[] record = new byte[3 + 2 + nameBytes.length + 4];
        int i = 0;
        record[i++] = 2; record[i++] = 0x01; record[i++] = 0x06;
        record[i++] = (byte) (nameBytes.length + 1); record[i++] = 0x09;
        for (byte b : nameBytes) record[i++] = b;
        record[i++] = 3; record[i++] = 0x03; record[i++] = (byte) 0xf0; record[i] = (byte) 0xff;
        return record;
    }

    /** Takes the gatt the app opened; returns the callback to install on it in place of the app's. */
    public BluetoothGattCallback attach(BluetoothGatt gatt, BluetoothGattCallback app) {
        this.gatt = gatt;
        this.app = app;
        notifying.clear();
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                connected = newState == BluetoothProfile.STATE_CONNECTED;
                if (!connected) {
                    streaming = false;
                }
                BeltDevice.this.app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                BeltDevice.this.app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                if (CCCD.equals(descriptor.getUuid())) {
                    if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue())) {
                        notifying.add(descriptor.getCharacteristic().getUuid());
                    } else {
                        notifying.remove(descriptor.getCharacteristic().getUuid());
                    }
                }
                BeltDevice.this.app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                if (COMMAND.equals(characteristic.getUuid()) && characteristic.getValue() != null) {
                    onCommand(characteristic.getValue().clone());
                }
                BeltDevice.this.app.onCharacteristicWrite(g, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                BeltDevice.this.app.onCharacteristicChanged(g, characteristic);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                BeltDevice.this.app.onReadRemoteRssi(g, rssi, status);
            }
        };
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    void onCommand(byte[] cmd) {
        received.add(hex(cmd));
        if (cmd.length != 8) {
            return;
        }
        int op = cmd[0] & 0xff;
        int tag = cmd[1] & 0xff;
        if (op == 0x01) {
            switch (tag) {
                case 0x14: // stop
                    streaming = false;
                    break;
                case 0x15: // stimulation level of a side
                    levels[cmd[2] & 1] = cmd[3] & 0xff;
                    break;
                case 0x16: // stimulate a side
                    int s = cmd[2] & 1;
                    stimulations.add((s == 0 ? "L" : "R") + levels[s] + "x" + (cmd[3] & 0xff));
                    if (turnsOver) {
                        moved = 1;
                        side = 1 - side;
                    }
                    // bit7: the wearer turned over (effective), bit6: the side stimulated
                    int event = (turnsOver ? 0x80 : 0) | (s << 6);
                    reply(new byte[]{0x08, (byte) event, 0, 0, 0, 0, 0, 0}, 500);
                    break;
                case 0x1B: // heartbeat done
                    moved = 0;
                    break;
                case 0x23: // accelerometer stream on/off
                    boolean on = cmd[3] != 0;
                    if (on && !streaming) {
                        streaming = true;
                        handler.postDelayed(stream, 1000 / streamHz * 3);
                    }
                    streaming = on;
                    break;
            }
            reply(new byte[]{0x02, 0x01, 0, 0, 0, 0, 0, 0}, 20);
        } else if (op == 0x03) {
            int value;
            switch (tag) {
                case 0x00:
                    reply(new byte[]{0x04, 0x00, (byte) firmwareMajor, (byte) firmwareMinor, 0x01, 0, 0, 0}, 20);
                    return;
                case 0x18: value = battery; break;
                case 0x19:
                    reply(new byte[]{0x04, 0x19, 0, (byte) moved, 0x01, 0, 0, 0}, 20);
                    return;
                case 0x12: value = side; break;
                case 0x2A: value = gravity[0]; break;
                case 0x2B: value = gravity[1]; break;
                case 0x2C: value = gravity[2]; break;
                default: return;
            }
            reply(new byte[]{0x04, (byte) tag, (byte) (value >> 8), (byte) value, 0x01, 0, 0, 0}, 20);
        }
    }

    void reply(final byte[] value, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyValue(COMMAND, value);
            }
        }, delayMillis);
    }

    void notifyValue(UUID uuid, byte[] value) {
        if (!connected || !notifying.contains(uuid)) {
            return;
        }
        BluetoothGattCharacteristic ch = gatt.getService(SERVICE).getCharacteristic(uuid);
        ch.setValue(value);
        app.onCharacteristicChanged(gatt, ch);
    }

    /** one frame of 3 samples (x, y, z int16 big-endian each) every 3 sample periods */
    final Runnable stream = new Runnable() {
        @Override
        public void run() {
            if (!streaming || !connected) {
                return;
            }
            byte[] frame = new byte[18];
            for (int k = 0; k < 3; k++) {
                double t = (double) (framesSent * 3 + k) / streamHz;
                double wave = 60 * Math.sin(2 * Math.PI * breathsPerMinute / 60.0 * t);
                short[] sample = {gravity[0], (short) (gravity[1] + wave), gravity[2]};
                for (int a = 0; a < 3; a++) {
                    frame[k * 6 + a * 2] = (byte) (sample[a] >> 8);
                    frame[k * 6 + a * 2 + 1] = (byte) sample[a];
                }
            }
            framesSent++;
            notifyValue(STREAM, frame);
            handler.postDelayed(this, 1000 / streamHz * 3);
        }
    };
}
