/*
 * Turns each belt packet delivered through onDataSent into three x/y/z readings and hands every
 * reading to the activity's waveManager for rate detection. It picks the y or z axis for display
 * from the tilt of the third reading. The chosen values go into the activity's samples ring
 * buffer, and each packet posts one WaveRenderTask to the UI thread to draw the next point.
 */
package com.calrorio.snoringcare.index.belt;

import com.calrorio.snoringcare.widget.BeltScreenScanDynamicWaveView;

import app.download.SnoreUtils;
import bluetooth.DataListener;

public class WaveDataCallback implements DataListener {
    public final BeltBreathTestActivity activity;
    public final BeltScreenScanDynamicWaveView waveView;

    public WaveDataCallback(BeltBreathTestActivity activity, BeltScreenScanDynamicWaveView waveView) {
        this.activity = activity;
        this.waveView = waveView;
    }

    @Override
    public void onDataReceived(byte[] data) {
    }

    /**
     * data must hold at least 18 bytes, or indexing throws ArrayIndexOutOfBoundsException. Bytes
     * 0–5, 6–11 and 12–17 are the three readings, two bytes per axis.
     */
    @Override
    public void onDataSent(byte[] data) {
        // 将数据转成3组3个轴的short值，一个轴2字节
        short xAxis1 = SnoreUtils.bytesToShort(data[0], data[1]);
        short yAxis1 = SnoreUtils.bytesToShort(data[2], data[3]);
        short zAxis1 = SnoreUtils.bytesToShort(data[4], data[5]);
        short xAxis2 = SnoreUtils.bytesToShort(data[6], data[7]);
        short yAxis2 = SnoreUtils.bytesToShort(data[8], data[9]);
        short zAxis2 = SnoreUtils.bytesToShort(data[10], data[11]);
        short xAxis3 = SnoreUtils.bytesToShort(data[12], data[13]);
        short yAxis3 = SnoreUtils.bytesToShort(data[14], data[15]);
        short zAxis3 = SnoreUtils.bytesToShort(data[16], data[17]);

        // 传入数据处理对象
        activity.waveManager.addTempData(xAxis1, yAxis1, zAxis1);
        activity.waveManager.addTempData(xAxis2, yAxis2, zAxis2);
        activity.waveManager.addTempData(xAxis3, yAxis3, zAxis3);

        // 计算屏幕角度
        double degree = 0D;
        // Angle of the third reading's z against its x-y magnitude, in degrees. For example, x=0,
        // y=100, z=200 gives atan(2) ≈ 63.4° and mode 2 (y), while y=200, z=100 gives ≈ 26.6° and
        // mode 3 (z). If x, y and z are all 0 the result is NaN, which fails the test and selects
        // mode 3.
        degree = Math.atan(zAxis3 / Math.sqrt(xAxis3 * xAxis3 + yAxis3 * yAxis3)) * 180 / Math.PI;
        if (degree > 45.00) {
            // 水平状态
            activity.breathMode = 2;
        } else {
            // 竖立状态
            activity.breathMode = 3;
        }

        // 根据状态取值显示
        if (activity.breathMode != 2) {
            // In mode 3 the z values overwrite the y variables, so the loop below stores the
            // chosen axis in both modes.
            yAxis1 = zAxis1;
            yAxis2 = zAxis2;
            yAxis3 = zAxis3;
        }

        // 循环写入样本
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                // 循环放置样本值
                short rotationSoundLevel = yAxis1;
                // sampleIndex advances once per reading: starting at 8, a packet writes slots 8, 9
                // and 0 and leaves the index at 11.
                activity.samples[activity.sampleIndex % activity.samples.length] = rotationSoundLevel;
            } else if (i == 1) {
                // 循环放置样本值
                short rotationSoundLevel = yAxis2;
                activity.samples[activity.sampleIndex % activity.samples.length] = rotationSoundLevel;
            } else {
                // 循环放置样本值
                short rotationSoundLevel = yAxis3;
                activity.samples[activity.sampleIndex % activity.samples.length] = rotationSoundLevel;
                // 画波形
                activity.runOnUiThread(new WaveRenderTask(this));
            }
            // 样本指针向前走一步
            activity.sampleIndex++;
        }
    }

    @Override
    public void onState(int state) {
    }
}
