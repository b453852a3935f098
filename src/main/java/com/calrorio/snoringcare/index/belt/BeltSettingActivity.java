/*
 * Runs the belt strength settings page: a single BeltSettingView in a ViewPager, a battery display
 * from j_2.batteryLevel with a warning at 30 or below, and a startup burst of three commands to
 * the shared BeltClient. Every reply from the belt is turned into hex and passed to
 * DeviceHeartbeat.handleStatus, and a disconnect raises a dialog that can close the page.
 * messageHandler is the hub. Message 1 stops measurement, detaches the listeners, uploads the
 * profile and opens the next screen. Message 3 resets the pager, and message 4 starts the
 * heartbeat or sends alternating trial bursts.
 */
package com.calrorio.snoringcare.index.belt;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.j_2;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;
import com.calrorio.snoringcare.index.belt.view.BeltSettingView;
import com.calrorio.snoringcare.widget.BatteryView;
import com.calrorio.snoringcare.widget.CustomScrollViewPager;
import com.calrorio.snoringcare.widget.StrengthIntervalProgressView2;

import app.belt.BeltClient;
import app.belt.DataHub;
import bluetooth.BluetoothCallback;
import bluetooth.DataListener;
import app.sensor.control.DeviceHeartbeat;
import app.dialog.ConfirmDialogFragment;
import app.dialog.ConfirmListener;
import app.dialog.MessageDialogFragment;
import app.download.SnoreUtils;
import listener.StringIntListener;
import app.net2.ProfileUploader;

import setting.FirstStrengthClickListener;
import setting.ScrollPositionRunnable;
import setting.SecondStrengthClickListener;
import setting.ThirdStrengthClickListener;

import java.util.ArrayList;
import java.util.LinkedList;

public class BeltSettingActivity extends SnoreBaseActivity {
    public DataHub deviceManager;
    public View currentPage;
    public DeviceHeartbeat dataHandler;
    /**
     * Counts handled message-4 events. It only increases, so only the first such message starts
     * the heartbeat.
     */
    public int replyCount = 0;
    public ArrayList<View> pages;
    public CustomScrollViewPager viewPager;
    /**
     * Taken from the toBeltIndex extra, 0 when absent. BeltSearchingActivity sets it to 1 only
     * when both its reset and fromStartApp extras were 1.
     */
    public int beltIndex;
    /**
     * Created with only a callback, so it is bound to the looper of the thread that constructs the
     * activity. Returning false also lets Handler's own handleMessage run, which does nothing by
     * default.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int type;
            switch (msg.what) {
                case 1:
                    // The command is written while both listeners are still attached. The
                    // heartbeat timers are then cancelled and the listeners removed, so later
                    // replies reach neither handleStatus nor the disconnect dialog.
                    byte[] sup = new byte[8];
                    SnoreUtils.hexToBytes("0114000000000000", sup);
                    ((BeltClient) deviceManager.delegate).writeData(sup);
                    stopMeasuring();
                    ((BeltClient) deviceManager.delegate).dataListener = null;
                    ((BeltClient) deviceManager.delegate).connectionListener = null;
                    // Both result callbacks are empty, so the navigation below neither waits for
                    // the upload nor reacts to its failure.
                    ProfileUploader.uploadProfile(BeltSettingActivity.this, new StringIntListener() {
                        @Override
                        public void onValueUpdated(String key, int value) {

                        }

                        @Override
                        public void onValueRemoved(String key, int value) {

                        }
                    });
                    // beltIndex 1 leads to the breath-test or pre-detection screen. Any other
                    // value leads to a detection screen with j_2.batteryLevel passed as batteryPower.
                    if (beltIndex == 1) {
                        if (((BeltClient) deviceManager.delegate).supportsWriteMode()) {
                            Intent intent = new Intent(BeltSettingActivity.this, BeltBreathTestActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(BeltSettingActivity.this, BeltPreDetectionActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        if (((BeltClient) deviceManager.delegate).supportsWriteMode()) {
                            Intent intent = new Intent(BeltSettingActivity.this, NewBeltStartDetectionActivity.class);
                            intent.putExtra("batteryPower", j_2.batteryLevel);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(BeltSettingActivity.this, BeltStartDetectionActivity.class);
                            intent.putExtra("batteryPower", j_2.batteryLevel);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case 3:
                    // Posted once from onCreate, this reapplies page 0 after creation finishes.
                    // With a single page, 0 is the only position.
                    viewPager.setCurrentItem(0);
                    break;
                case 4:
                    // arg1 is passed unchanged to whichever j_2 command builder is chosen below.
                    type = msg.arg1;
                    // first reply starts the heartbeat, later ones alternate between the two command sets
                    if (replyCount == 0) {
                        dataHandler.startHeartbeat();
                    } else if (replyCount % 2 == 0) {
                        // replyCount 2, 4, 6… use j_2.leftTrialCommands. Counts 1, 3, 5… use
                        // j_2.rightTrialCommands, both with msg.arg1.
                        LinkedList<String> burst = j_2.leftTrialCommands(type);
                        ((BeltClient) deviceManager.delegate).startCommands(burst);
                    } else {
                        LinkedList<String> burst2 = j_2.rightTrialCommands(type);
                        ((BeltClient) deviceManager.delegate).startCommands(burst2);
                    }
                    replyCount++;
                    break;
            }
            return false;
        }
    });

    /**
     * Used by both the next-button path and Back. It only cancels the DeviceHeartbeat timers and
     * leaves the link and the listeners untouched.
     */
    public void stopMeasuring() {
        dataHandler.cancelTimers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_belt_setting);
        setTitleText(getResources().getString(R.string.str_belt_set_phase_2_2));
        beltIndex = getIntent().getIntExtra("toBeltIndex", 0);
        deviceManager = DataHub.getInstance(BeltSettingActivity.this);
        ((BeltClient) deviceManager.delegate).paused = true;
        // The helper gets this activity and the same DataHub, and later receives every reply
        // through handleStatus.
        dataHandler = new DeviceHeartbeat(BeltSettingActivity.this, deviceManager);

        viewPager = findViewById(R.id.belt_setting_viewpager);
        viewPager.setNoScroll(true);
        pages = new ArrayList<>();
        BeltSettingView beltSettingView = new BeltSettingView(BeltSettingActivity.this);
        LayoutInflater.from(BeltSettingActivity.this).inflate(R.layout.view_setting_belt, beltSettingView);
        // The view shares messageHandler, so it can post the same messages this activity handles.
        beltSettingView.handler = messageHandler;

        StrengthIntervalProgressView2 strengthIntervalProgressView = beltSettingView.findViewById(R.id.dragView);
        beltSettingView.strengthView = strengthIntervalProgressView;
        // The view itself listens to drag changes on the strength bar. The three labels below set
        // the first, second and third strength through their own listener classes.
        strengthIntervalProgressView.setProgressListener(beltSettingView);
        TextView mediumTextView = beltSettingView.findViewById(R.id.medium);
        TextView highTextView = beltSettingView.findViewById(R.id.big);
        TextView lowTextView = beltSettingView.findViewById(R.id.small);
        lowTextView.setOnClickListener(new FirstStrengthClickListener(beltSettingView));
        mediumTextView.setOnClickListener(new SecondStrengthClickListener(beltSettingView));
        highTextView.setOnClickListener(new ThirdStrengthClickListener(beltSettingView));
        beltSettingView.findViewById(R.id.belt_next_rlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.sendEmptyMessage(1);
            }
        });

        SharedPreferences sharedPreferences=BeltSettingActivity.this.getSharedPreferences("snore_shared_xml",MODE_PRIVATE);
        // The strength is stored as a string in snore_shared_xml. A missing, empty or null value
        // falls back to "1", and a stored value that is not an integer makes parseInt throw
        // NumberFormatException.
        String strength = sharedPreferences.getString("BELTLEFTSTRENGTH", "1");
        if(SnoreUtils.isEmptyOrNull(strength)){
            strength = "1";
        }

        beltSettingView.strength = Integer.parseInt(strength);
        ScrollView scrollView = beltSettingView.findViewById(R.id.strength_reminder_scrollview);
        beltSettingView.postDelayed(new ScrollPositionRunnable(beltSettingView, scrollView), 1000);


        currentPage = beltSettingView;
        pages.add(beltSettingView);


        // The adapter serves the pages list directly. instantiateItem adds and returns the page
        // itself, which is why isViewFromObject compares by identity, and destroyItem removes the
        // page at that position.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ViewPager pViewPager = ((ViewPager) container);
                pViewPager.removeView(pages.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ViewPager pViewPager = ((ViewPager) container);
                pViewPager.addView(pages.get(position));
                return pages.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // setCurrentItem(0) runs now. Message 3 queues a second call that runs after onCreate
        // returns.
        Message message = messageHandler.obtainMessage(3);
        messageHandler.sendMessage(message);
        // Both battery views are looked up inside the settings page, which is currentPage.
        BatteryView batteryView = currentPage.findViewById(R.id.run_time_battery_view);
        TextView percent = currentPage.findViewById(R.id.run_time_battery_percent_text);
        // j_2.batteryLevel is read as a percent. For example, 45 gives power 0.45f and the text "45%".
        batteryView.setPower(j_2.batteryLevel / 100.0f);
        percent.setText(j_2.batteryLevel + "%");
        // The low-power dialog shows at 30 and below, so a level of 30 warns and 31 does not.
        if (j_2.batteryLevel <= 30) {
            ConfirmDialogFragment tipDialog = ConfirmDialogFragment.newInstance(getResources().getString(R.string.str_low_power), getResources().getString(R.string.str_low_power_note), getResources().getString(R.string.str_i_know));
            tipDialog.show(getSupportFragmentManager());
        }


        // The three 8-byte hex commands are queued in this order and handed to startCommands
        // together.
        LinkedList<String> burst = new LinkedList<>();
        burst.add("0113000100000000");
        burst.add("011c040400000000");
        burst.add("011d000000000000");
        ((BeltClient) deviceManager.delegate).startCommands(burst);
        ((BeltClient) deviceManager.delegate).connectionListener = new BluetoothCallback() {
            @Override
            public void onConnecting() {
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(getResources().getString(R.string.belt_lost_connect), getResources().
                                        getString(R.string.belt_lost_connect_note),
                                getResources().getString(R.string.belt_yes),
                                getResources().getString(R.string.belt_no));
                        messageDialogFragment.listener = new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ((BeltClient) deviceManager.delegate).dataListener = null;
                                ((BeltClient) deviceManager.delegate).connectionListener = null;
                                ((BeltClient) deviceManager.delegate).disconnect();
                                BeltSettingActivity.this.finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        };
                        messageDialogFragment.show(getSupportFragmentManager());
                    }
                });
            }

            @Override
            public void onError() {
            }

            @Override
            public void onDeviceFound(BluetoothDevice device, int scanRecord) {
            }

            @Override
            public void onScanFinished() {
            }
        };
        ((BeltClient) deviceManager.delegate).dataListener = new DataListener() {
            @Override
            public void onDataSent(byte[] val) {
            }

            @Override
            public void onDataReceived(byte[] val) {
                String response = SnoreUtils.bytesToHex(val, false);
                // Every reply goes to handleStatus without filtering by prefix.
                dataHandler.handleStatus(response);
            }

            @Override
            public void onState(int info) {
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always sends the stop command, cancels the timers and detaches the listeners. Only
        // beltIndex 1 also disconnects; otherwise the link stays up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both branches write the same command and cancel the timers before detaching. They
            // differ only in the final disconnect.
            if (beltIndex == 1) {
                byte[] sup = new byte[8];
                SnoreUtils.hexToBytes("0114000000000000", sup);
                ((BeltClient) deviceManager.delegate).writeData(sup);
                stopMeasuring();
                ((BeltClient) deviceManager.delegate).dataListener = null;
                ((BeltClient) deviceManager.delegate).connectionListener = null;
                ((BeltClient) deviceManager.delegate).disconnect();
            } else {
                byte[] sup = new byte[8];
                SnoreUtils.hexToBytes("0114000000000000", sup);
                ((BeltClient) deviceManager.delegate).writeData(sup);
                stopMeasuring();
                ((BeltClient) deviceManager.delegate).dataListener = null;
                ((BeltClient) deviceManager.delegate).connectionListener = null;
            }
        }
        // super.onKeyDown runs after this cleanup, so the base class handles Back only once the
        // listeners are already gone.
        return super.onKeyDown(keyCode, event);
    }
}
