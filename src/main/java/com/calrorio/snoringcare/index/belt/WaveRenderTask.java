/*
 * Draws one waveform point each time it runs. It averages the activity's 10-sample ring buffer and
 * appends that mean to the view's path at the next x position. Every 20 frames it re-centres the
 * vertical range if the mean of those frames has left it.
 */
package com.calrorio.snoringcare.index.belt;

import com.calrorio.snoringcare.widget.BeltScreenScanDynamicWaveView;

public class WaveRenderTask implements Runnable {
    public final WaveDataCallback callback;

    public WaveRenderTask(WaveDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        BeltScreenScanDynamicWaveView view = callback.waveView;

        // 所有的样本求平均值
        float avgV = 0;
        short[] samples = callback.activity.samples;

        if (samples.length != 0) {
            float sum = 0;
            for (short sample : samples) {
                sum += sample;
            }

            avgV = sum / samples.length;
        }

        view.frame++;
        view.waveData.add(avgV);

        // 20帧执行一次
        if (view.frame % 20 == 0) {
            float value = 0;
            if (view.waveData.size() != 0) {
                float sum2 = 0;

                for (float v : view.waveData) {
                    sum2 += v;
                }
                // 获取平均值
                value = sum2 / view.waveData.size();
            }

            // 超过图的上下范围
            if (value > view.startY || value < view.startY - view.maxValue) {
                // 重新设置基准
                view.startY = value + view.maxValue / 2;
                // 重建网格
                view.buildGrid();
            }

            // 清空队列
            view.waveData.clear();
        }

        // 平均值绘制到画布 (x坐标、y坐标)
        // x坐标前移
        view.startX += view.lineCount;
        // 超出宽度从头开始
        if (view.startX > view.getWidth()) {
            view.startX = 0;
            view.wavePath.reset();
            view.wavePath.moveTo(-100, 0);
        }

        // 计算Y坐标
        view.wavePath.lineTo(view.startX, (view.startY - avgV) / view.maxValue * view.getHeight());
        view.scanCanvas.drawPath(view.wavePath, view.scanPaint);// 往路径线上画

        // 在当前位置绘制网格切片
        view.scanRect.set((int) view.startX, 0, (int) view.startX + 50, view.getHeight());
        // The grid bitmap's 50-pixel strip starting at startX is copied onto the same area of the
        // scan canvas, just ahead of the pen.
        view.scanCanvas.drawBitmap(view.gridBitmap, view.scanRect, view.scanRect, view.scanPaint);
        view.invalidate();// 重画
    }
}
