/*
 * Runs the belt search and the first connection, appending progress lines to a per-day log file.
 * It prepares the shared BeltClient taken from DataHub and, when Bluetooth LE is present and
 * switched on, disconnects it and schedules a ScanStartTask one second later. A connection
 * callback updates the status text and asks the belt for its battery. A data listener waits for
 * the battery reply, stores it in j_2.batteryLevel and picks the next screen from the reset and
 * fromStartApp extras and supportsWriteMode. Both listeners live on the shared client, so they are
 * cleared before leaving, whether the exit comes from that reply or from Back.
 */
package com.calrorio.snoringcare.index.belt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.j_2;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

import app.belt.BeltClient;
import app.belt.DataHub;
import app.belt.LogFormatter;
import app.belt.ScanStartTask;
import bluetooth.BluetoothCallback;
import bluetooth.DataListener;
import app.dialog.BaseDialogFragment;
import app.dialog.ConfirmDialogFragment;
import app.dialog.TipDialogFragment;
import app.download.SnoreUtils;

import java.io.File;

public class BeltSearchingActivity extends SnoreBaseActivity {
    public DataHub deviceManager;
    /**
     * Set on the first battery reply, so repeated replies trigger only one screen change. Repeats
     * are likely, since both onConnecting and onConnected send the query.
     */
    public boolean batteryReported;
    /**
     * Taken from the reset extra, 0 when absent. A value of 1 sends the flow to
     * BeltSettingActivity instead of a detection screen.
     */
    public int resetFlag;
    public TextView statusView;
    public File logFile;
    /**
     * Taken from the fromStartApp extra, 0 when absent. Together with resetFlag 1, it adds
     * toBeltIndex 1 to the settings intent.
     */
    public int fromStartAppFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_new_belt_search);
        deviceManager = DataHub.getInstance(BeltSearchingActivity.this);
        // The name carries the current date as yyyy_MM_dd, so every search on one day appends to
        // the same file under beltLogs in the app's documents directory.
        this.logFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/beltLogs/android_belt_log_v2_" + android.text.format.DateFormat.format("yyyy_MM_dd", System.currentTimeMillis()) + ".txt");
        SnoreUtils.writeStringToFile(LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "开始搜索腰带"), this.logFile, true);
        setTitleText(getResources().getString(R.string.new_str_search_belt));
        resetFlag = this.getIntent().getIntExtra("reset", 0);
        this.fromStartAppFlag = this.getIntent().getIntExtra("fromStartApp", 0);
        TextView searchHelperTextView = this.findViewById(R.id.search_helper);
        statusView = this.findViewById(R.id.tv_status);
        searchHelperTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogFragment tipDialog = ConfirmDialogFragment.newInstance("使用帮助", "若始终无法连接设备，请尝试如下操作：\n1、检查设备是否有电或重启设备；\n2、退出应用，清理后台后重新打开应用进行连接；\n3、关闭手机蓝牙，然后再打开蓝牙，重新连接设备；\n4、重启手机。", "知道啦");
                tipDialog.show(BeltSearchingActivity.this.getSupportFragmentManager());
            }
        });
        BeltClient beltClient = (BeltClient) this.deviceManager.delegate;
        // Both fields are set on the shared client before any scan is scheduled below.
        beltClient.paused = true;
        beltClient.deviceName = "ASD";
        // Becomes true only when LE is supported, an adapter exists and it is disabled. The two
        // unsupported cases only log and show no dialog.
        boolean bluetoothOff = false;
        if (!beltClient.context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            Log.e(beltClient.tag, "startConnectBleDevice: Bluetooth not supported.");
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) beltClient.context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                // With a null manager, the adapter keeps whatever value the shared client already
                // held, and the check below tests that value.
                beltClient.adapter = bluetoothManager.getAdapter();
            }
            BluetoothAdapter bluetoothAdapter = beltClient.adapter;
            if (bluetoothAdapter == null) {
                Log.e(beltClient.tag, "startConnectBleDevice: Bluetooth not supported.");
            } else if (!bluetoothAdapter.isEnabled()) {
                bluetoothOff = true;
            } else {
                // Any current link is dropped first, and the scan task runs 1000 ms later on the
                // client's handler.
                beltClient.disconnect();
                beltClient.handler.postDelayed(new ScanStartTask(beltClient), 1000L);
            }
        }
        // The callback and data listener below are assigned to the shared client, replacing any
        // listeners an earlier screen left there.
        this.batteryReported = false;
        ((BeltClient) this.deviceManager.delegate).connectionListener = new BluetoothCallback() {
            @Override
            public void onConnecting() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusView.setText(getResources().getString(R.string.str_belt_connecting));
                        // ask the belt for its battery level; the reply starts with "0418"
                        byte[] sup = new byte[8];
                        // The 16 hex digits fill the 8-byte buffer, which is then written to the
                        // belt.
                        SnoreUtils.hexToBytes("0318000000000000", sup);
                        ((BeltClient) deviceManager.delegate).writeData(sup);
                    }
                });
            }

            @Override
            public void onConnected() {
                // The client reports onConnected on the version reply, so the firmware is known
                // before the battery reply below picks the next screen.
                onConnecting();
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the status text and a log line change here. The device and rssi
                        // arguments are not used.
                        statusView.setText(getResources().getString(R.string.new_find_belt));
                    }
                });
                SnoreUtils.writeStringToFile(LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "搜索：发现腰带"), logFile, true);
            }

            @Override
            public void onScanFinished() {
            }

            @Override
            public void onError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from show is printed and dropped, so a failed dialog does
                        // not crash the UI thread.
                        try {
                            BaseDialogFragment tipDialogFragment = new TipDialogFragment();
                            tipDialogFragment.cancelable = false;
                            tipDialogFragment.show(BeltSearchingActivity.this.getSupportFragmentManager());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                SnoreUtils.writeStringToFile(LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(), "搜索：腰带未找到"), logFile, true);
            }
        };
        // Called only after the callback above is assigned. A disabled adapter therefore shows the
        // tip dialog and writes the not-found log line through the same path as a failed search.
        if (bluetoothOff) {
            ((BeltClient) this.deviceManager.delegate).connectionListener.onError();
        }
        ((BeltClient) this.deviceManager.delegate).dataListener = new DataListener() {
            @Override
            public void onDataSent(byte[] val) {
            }

            @Override
            public void onDataReceived(byte[] val) {
                // The reply is compared as hex text, and the "0418" prefix is all digits, so
                // letter case from bytesToHex does not matter. Any other reply is ignored.
                String response = SnoreUtils.bytesToHex(val, false);
                if (response.startsWith("0418")) {
                    // The flag is set here, before the UI post, so a second battery reply arriving
                    // before the runnable runs is already ignored.
                    if (!batteryReported) {
                        batteryReported = true;
                        // Parses the value after tag "18" into the static j_2.batteryLevel, which
                        // BeltSettingActivity reads.
                        j_2.batteryLevel = SnoreUtils.parseTaggedHexValue("18", response);
                        SnoreUtils.writeStringToFile(android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "腰带电量：" + j_2.batteryLevel, logFile, true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BeltClient) deviceManager.delegate).dataListener = null;
                                ((BeltClient) deviceManager.delegate).connectionListener = null;
                                // With reset 1, as sent by BeltPreSearchingActivity, the settings
                                // page opens with fromPageIndex 2. Otherwise supportsWriteMode
                                // picks NewBeltStartDetectionActivity or
                                // BeltStartDetectionActivity. Every branch finishes this activity
                                // after the listeners are cleared, so later data no longer reaches
                                // this screen.
                                if (resetFlag == 1) {
                                    Intent intent = new Intent(BeltSearchingActivity.this, BeltSettingActivity.class);
                                    intent.putExtra("fromPageIndex", 2);
                                    if (fromStartAppFlag == 1) {
                                        intent.putExtra("toBeltIndex", 1);
                                    }
                                    startActivity(intent);
                                    finish();
                                } else {
                                    if (((BeltClient) deviceManager.delegate).supportsWriteMode()) {
                                        Intent intent = new Intent(BeltSearchingActivity.this, NewBeltStartDetectionActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(BeltSearchingActivity.this, BeltStartDetectionActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onState(int info) {
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super runs first and its result is returned unchanged. Back also disconnects and detaches
        // both listeners from the shared client.
        boolean value = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((BeltClient) deviceManager.delegate).disconnect();
            ((BeltClient) deviceManager.delegate).dataListener = null;
            ((BeltClient) deviceManager.delegate).connectionListener = null;
        }
        return value;
    }
}
