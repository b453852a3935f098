/*
 * Turns each energy score into a motion state and forwards breath, start, end, progress and
 * loudness events to dataListener, dropping each one while no listener is set. onBreath sends the
 * rate to three callbacks in a fixed order, pairing it with the state that the latest onScore
 * stored.
 */
package sensor;

import android.content.Context;

import app.motion.MotionState;
import app.motion.SignalCoefficients;
import app.snore.SnoreMonitor;
import breath.DataCallback;

/**
 * 呼吸传感器：腰带的三轴数据（每秒 50 个）经 SnoreWindowProcessor 得到每 2 秒的动作状态与呼吸暂停，
 * DataHub 每 2 秒在最近 10 秒上算出的呼吸频率连同动作状态交给 dataListener。构造时经 SnoreMonitor 的签名校验。
 */
public class SensorClient extends SnoreMonitor {
    public DataCallback dataListener;
    public MotionState motionState;

    public SensorClient(Context context, int threshold) {
        super(context, threshold);
    }

    public void onBreath(double rate, double env) {
        if (dataListener == null) {
            return;
        }
        // Before any onScore call, motionState is still null here.
        dataListener.onMotionState(rate, motionState);
        // The cast truncates: a rate of 15.9 is reported as 15.
        dataListener.onRespRate((int) rate);
        dataListener.onBreathData(rate, env);
    }

    /** 最近 2 秒的能量给出动作状态 */
    @Override
    public void onScore(double angle, double value) {
        // Taking scale as 2: 1.5 gives MOTIONLESS, 25 gives MOVE, and both 2 and 20 give BREATHE,
        // because both bounds are strict.
        if (value < SignalCoefficients.scale) {
            motionState = MotionState.MOTIONLESS;
        } else if (value > SignalCoefficients.scale * 10) {
            motionState = MotionState.MOVE;
        } else {
            motionState = MotionState.BREATHE;
        }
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
