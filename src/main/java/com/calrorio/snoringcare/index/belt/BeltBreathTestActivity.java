/*
 * Runs a short breathing trial with the belt. A button press sends start-stream commands, plays
 * white noise and starts a five-step progress countdown. Meanwhile WaveDataCallback turns incoming
 * accelerometer packets into a scrolling waveform and feeds each reading to waveManager, whose
 * processor reports a breathing rate through a SnoreEventTarget; that target shows the rate and
 * plays a matching spoken clip. The data and connection listeners on the shared BeltClient are
 * attached here, removed before leaving for formal detection, and re-attached on each restart.
 * Leaving by back or destruction clears both listeners and disconnects.
 */
package com.calrorio.snoringcare.index.belt;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.j_2;

import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;
import com.calrorio.snoringcare.widget.BeltScreenScanDynamicWaveView;

import app.belt.BeltClient;
import app.belt.DataHub;
import app.dialog.ConfirmListener;
import app.dialog.MessageDialogFragment;
import app.motion.MotionState;
import app.sensor.control.AlarmPlayer;
import app.snore.SnoreMonitorBase;
import app.snore.SnoreWindowProcessor;
import app.listener.SnoreEventTarget;
import bluetooth.BluetoothCallback;

import java.util.LinkedList;

/**
 * 腰带呼吸检测
 */
public class BeltBreathTestActivity extends SnoreBaseActivity {
    /**
     * Ring buffer of the last 10 display-axis samples: WaveDataCallback writes at sampleIndex
     * modulo its length, and WaveRenderTask averages all 10 for each drawn point.
     */
    public short[] samples;// 传感器样本
    public Button toggleButton;// 开始暂停试验按钮
    /**
     * Besides the button label, BreathTestTicker reads this and stops counting down once it turns
     * false.
     */
    public boolean testRunning = false;// 试验是否运行中
    /**
     * Write position into samples. It only grows, and every write takes it modulo samples.length.
     */
    public int sampleIndex = 0;
    /**
     * WaveDataCallback resets this on every packet from the tilt of that packet's third reading.
     */
    public int breathMode = 2;// 2取y轴数据，3取z轴数据

    public ProgressBar progressBar;

    /**
     * Shared instance from DataHub.getInstance. Its delegate is cast to BeltClient for commands,
     * listeners and disconnect.
     */
    public DataHub deviceManager;
    /**
     * A DataHub built in onCreate whose delegate is cast to SnoreMonitorBase. It turns the
     * readings fed by WaveDataCallback into breathing-rate events.
     */
    public DataHub waveManager;

    /**
     * Both listeners are kept in fields so the toggle button can re-attach them after the
     * formal-detection button has set them to null on the BeltClient.
     */
    public WaveDataCallback waveDataListener;
    public BluetoothCallback beltConnectionListener;

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen below; this screen leaves with actionsheet_dialog_out.
        overridePendingTransition(0, R.anim.actionsheet_dialog_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("呼吸检测体验");
        baseSetContentView(R.layout.start_detection_breath);

        final BeltScreenScanDynamicWaveView waveView = (BeltScreenScanDynamicWaveView) findViewById(R.id.bottom_icon_bgcolor);
        progressBar = (ProgressBar) findViewById(R.id.pb_show);
        final TextView rateText = (TextView) findViewById(R.id.tv_jingzhi_xinglv);
        Button detectButton = (Button) findViewById(R.id.btn_formal_test); // 正式检测
        toggleButton = (Button) findViewById(R.id.btn_trial); // 开始/暂停按钮

        // 进入正式检查页停止音乐
        detectButton.setOnClickListener(new View.OnClickListener() {
            // The listeners are cleared before the stop commands go out, so packets still arriving
            // in between no longer reach this screen's waveform or disconnect dialog.
            @Override
            public void onClick(View v) {
                // 清除连接监听
                ((BeltClient) deviceManager.delegate).connectionListener = null;
                // 清除数据监听
                ((BeltClient) deviceManager.delegate).dataListener = null;
                // 停止音乐播放
                AlarmPlayer.getInstance().stopPlayback(BeltBreathTestActivity.this);
                // 获取指令列表
                LinkedList<String> ygyList = j_2.stopCommands();
                // 发送指令
                ((BeltClient) deviceManager.delegate).startCommands(ygyList);

                // 跳转到正式检测
                Intent intent = new Intent(BeltBreathTestActivity.this, BeltPreDetectionActivity.class);
                // This screen is not finished here, so it stays on the back stack with its
                // listeners detached until the toggle button attaches them again.
                startActivity(intent);
            }
        });

        // 体验/暂停按钮
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting re-attaches both listeners because the formal-detection button may have
                // nulled them. Each start posts a new BreathTestTicker beginning at 5 onto
                // progressBar's queue.
                if (!testRunning) {
                    testRunning = true;
                    toggleButton.setText("暂停体验");
                    ((BeltClient) deviceManager.delegate).dataListener = waveDataListener;
                    ((BeltClient) deviceManager.delegate).connectionListener = beltConnectionListener;
                    // 开始写传感器
                    LinkedList<String> ygyList = j_2.startStreamCommands();
                    ((BeltClient) deviceManager.delegate).startCommands(ygyList);
                    // 进度条倒计时
                    progressBar.post(new BreathTestTicker(BeltBreathTestActivity.this));

                    // 播放音频
                    AlarmPlayer.getInstance().play(BeltBreathTestActivity.this, R.raw.whitenoise, false, false, new AlarmPlayer.PlaybackCallback() {
                        @Override
                        public void onFinished() {
                        }
                    });


                } else {
                    // Clearing testRunning makes the running ticker stop after its next update.
                    testRunning = false;
                    // 重置计数
                    SnoreWindowProcessor processor = ((SnoreMonitorBase) waveManager.delegate).processor;
                    // Only the processor's own counters are reset. This activity's sampleIndex and
                    // samples are kept, so the waveform continues from where it was.
                    processor.sampleIndex = 0;
                    processor.snoreScore = 0.0F;
                    toggleButton.setText("再次体验");
                    // 停止写传感器
                    LinkedList<String> ygyList = j_2.stopCommands();
                    ((BeltClient) deviceManager.delegate).startCommands(ygyList);

                }
            }
        });


        // 实例化数据处理对象，回调呼吸频率
        waveManager = new DataHub(this, 1, 13);
        ((SnoreMonitorBase) waveManager.delegate).processor.thresholdDb = 1F;
        // Rate events are handed to the UI thread with runOnUiThread, because the TextView may
        // only be changed there.
        SnoreEventTarget listener = new SnoreEventTarget() {
            @Override
            public void onEvent(final double rate, MotionState motionState) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A rate of zero or below is shown as invalid and plays no clip.
                        if (rate <= 0) {
                            rateText.setText("数据无效");
                        } else {
                            rateText.setText(rate + "次/分");
                            // 当前呼吸频率
                            AlarmPlayer alarmPlayer = AlarmPlayer.getInstance();
                            int rawRes = 0;
                            // The cast truncates before a clip is chosen: 12.9 plays rate12, 24.9
                            // plays rate24, 25.0 plays rate_fast24, and 11.9 plays rate_slow12.
                            int curRate = (int) rate;
                            if (curRate > 24) {
                                rawRes = R.raw.rate_fast24;
                            } else if (curRate < 12) {
                                rawRes = R.raw.rate_slow12;
                            } else {
                                // Every value from 12 to 24 has a case, so rawRes is never still 0
                                // when play is called.
                                switch (curRate) {
                                    case 12:
                                        rawRes = R.raw.rate12;
                                        break;
                                    case 13:
                                        rawRes = R.raw.rate13;
                                        break;
                                    case 14:
                                        rawRes = R.raw.rate14;
                                        break;
                                    case 15:
                                        rawRes = R.raw.rate15;
                                        break;
                                    case 16:
                                        rawRes = R.raw.rate16;
                                        break;
                                    case 17:
                                        rawRes = R.raw.rate17;
                                        break;
                                    case 18:
                                        rawRes = R.raw.rate18;
                                        break;
                                    case 19:
                                        rawRes = R.raw.rate19;
                                        break;
                                    case 20:
                                        rawRes = R.raw.rate20;
                                        break;
                                    case 21:
                                        rawRes = R.raw.rate21;
                                        break;
                                    case 22:
                                        rawRes = R.raw.rate22;
                                        break;
                                    case 23:
                                        rawRes = R.raw.rate23;
                                        break;
                                    case 24:
                                        rawRes = R.raw.rate24;
                                        break;
                                }
                            }
                            alarmPlayer.play(BeltBreathTestActivity.this, rawRes, false, false, new AlarmPlayer.PlaybackCallback() {
                                @Override
                                public void onFinished() {

                                }
                            });
                        }
                    }
                });

            }
        };

        ((SnoreMonitorBase) waveManager.delegate).listener = listener;

        // 样本环形缓冲区
        samples = new short[10];

        // 实例化数据接收对象，做实时波形
        this.deviceManager = DataHub.getInstance(this);
        ((BeltClient) this.deviceManager.delegate).writeMode = true;
        // The callback keeps the wave view and passes itself to each WaveRenderTask, which is how
        // the task reaches the view.
        waveDataListener = new WaveDataCallback(this, waveView);
        ((BeltClient) this.deviceManager.delegate).dataListener = waveDataListener;

        ((BeltClient) this.deviceManager.delegate).connectionListener = beltConnectionListener = new BluetoothCallback() {
            @Override
            public void onDisconnected() {
                // The reconnection dialog is built and shown on the UI thread. Confirming
                // disconnects and finishes the screen; cancelling changes nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 设置弹框
                        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                                BeltBreathTestActivity.this.getResources().getString(R.string.reconnection),
                                BeltBreathTestActivity.this.getResources().getString(R.string.hardware_no_data),
                                BeltBreathTestActivity.this.getResources().getString(R.string.dovisit),
                                BeltBreathTestActivity.this.getResources().getString(R.string.observe));
                        dialogFragment.listener = new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // 断开连接
                                ((BeltClient) deviceManager.delegate).disconnect();
                                // 强制结束当前页面
                                finish();
                            }

                            @Override
                            public void onCancel() {
                            }
                        };
                        dialogFragment.show(getSupportFragmentManager());
                    }
                });
            }

            // The remaining connection callbacks are empty; only a disconnect affects this screen.
            @Override
            public void onScanFinished() {

            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi) {
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onError() {

            }
        };

        final ScrollView btnScrollView = (ScrollView) findViewById(R.id.sv_bg);
        // The scroll to the bottom runs 200 ms after creation, when the view has been laid out. A
        // scroll issued before layout would have no content height to move to.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btnScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 200);
    }

    /**
     * Listeners are cleared before disconnect so a disconnect notice from this client cannot open
     * the dialog on a screen that is being destroyed.
     */
    @Override
    public void onDestroy() {
        // 清除连接监听
        ((BeltClient) this.deviceManager.delegate).connectionListener = null;
        // 清除数据监听
        ((BeltClient) this.deviceManager.delegate).dataListener = null;
        // 断开连接
        ((BeltClient) this.deviceManager.delegate).disconnect();
        // 停止音乐
        AlarmPlayer.getInstance().stopPlayback(this);
        super.onDestroy();
    }

    /**
     * 体验开始后每秒一次，倒数 5 到 0 推进进度条；暂停时停止。
     */
    public static class BreathTestTicker implements Runnable {
        public final BeltBreathTestActivity activity;
        /**
         * Value passed to each progress update. Every new ticker starts it at 5.
         */
        public int remaining = 5;

        public BreathTestTicker(BeltBreathTestActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The current value is posted before deciding whether to continue. An uninterrupted
            // run posts 5, 4, 3, 2, 1 and 0, six updates one second apart. If testRunning is
            // already false, the current value is still posted once and the ticker stops.
            activity.runOnUiThread(new BreathTestProgressRunnable(this, remaining));
            if (remaining > 0 && activity.testRunning) {
                remaining--;
                // Reposting through progressBar keeps each one-second step on the UI thread's
                // message queue.
                activity.progressBar.postDelayed(this, 1000);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 清除监听并断开连接
            ((BeltClient) this.deviceManager.delegate).connectionListener = null;
            ((BeltClient) this.deviceManager.delegate).dataListener = null;
            ((BeltClient) this.deviceManager.delegate).disconnect();
            Intent backIntent = new Intent(this, MainActivity.class);
            this.startActivity(backIntent);

            finish();
            // For back it returns false without calling super, so the default back handling is not
            // started from here. Every other key goes to super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
