package sensor;

import android.content.Context;

import androidx.appcompat.widget.j_2;

import app.motion.MotionState;
import app.motion.SignalCoefficients;
import app.snore.SnoreMonitor;
import app.snore.SnoreMonitorBase;
import breath.DataCallback;

import java.util.LinkedList;

/**
 * 呼吸传感器：腰带的三轴数据（每秒 50 个）经 SnoreWindowProcessor 得到每 2 秒的能量与呼吸暂停，
 * 每 100 个样本在最近 10 秒上算一次呼吸频率，结果交给 dataListener。构造时经 SnoreMonitor 的签名校验。
 */
public class SensorClient extends SnoreMonitor {
    public DataCallback dataListener;
    public LinkedList<Double> window = new LinkedList<>();
    public int sampleCount;

    public SensorClient(Context context, int threshold) {
        super(context, threshold);
    }

    public void process(short x, short y, short z) {
        processor.onSample(x, y, z);
        // 平躺取 y 轴，侧立取 z 轴（同 WaveDataCallback）
        double degree = Math.atan(z / Math.sqrt(x * x + y * y)) * 180 / Math.PI;
        window.add((double) (degree > 45.0 ? y : z));
        if (window.size() > 0x1F4) {
            window.removeFirst();
        }
        sampleCount++;
        if (sampleCount % 0x64 != 0 || window.size() < 0x1F4 || dataListener == null) {
            return;
        }
        double[] values = SnoreMonitorBase.toArray(window);
        double rate = algorithms.breathRate(values, 50);
        dataListener.onRespRate((int) rate);
        dataListener.onBreathData(rate, j_2.s(values));
    }

    @Override
    public void onScore(double angle, double value) {
        if (dataListener == null) {
            return;
        }
        MotionState state;
        if (value < SignalCoefficients.scale) {
            state = MotionState.MOTIONLESS;
        } else if (value > SignalCoefficients.scale * 10) {
            state = MotionState.MOVE;
        } else {
            state = MotionState.BREATHE;
        }
        dataListener.onMotionState(value, state);
    }

    @Override
    public void onStart() {
        if (dataListener != null) {
            dataListener.onStarted();
        }
    }

    @Override
    public void onEnd() {
        if (dataListener != null) {
            dataListener.onStopped();
        }
    }

    @Override
    public void onProgress(float value, float threshold) {
        if (dataListener != null) {
            dataListener.onRatio(value, threshold);
        }
    }

    @Override
    public void onLoudness(float loudness) {
        if (dataListener != null) {
            dataListener.onSnoreValue(loudness);
        }
    }
}
