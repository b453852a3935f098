/*
 * Holds either the app-wide belt client or a breath processor, and turns raw three-axis samples
 * into breathing-rate updates. Samples go to the processor held in delegate/client, and
 * breathWindow keeps the last 500 values of one chosen axis. Every 100 samples, once the window is
 * full, it hands them to the processor's rate algorithm. addTempData needs a hub built with type 1
 * and process needs any other type, because each one casts to its own class.
 */
package app.belt;

import android.content.Context;

import androidx.appcompat.widget.j_2;

import app.motion.MotionState;
import app.snore.SnoreMonitorBase;
import sensor.SensorClient;

import java.util.LinkedList;

/**
 * 腰带连接的共享入口：getInstance 给出全应用共用的 BeltClient；
 * 带类型的构造给出呼吸数据的处理器（1：SnoreMonitorBase，20：SensorClient）。
 * delegate 与 client 是同一个对象的两个名字。
 */
public class DataHub {
    /**
     * Created only by getInstance; the typed constructor builds separate hubs that are not stored
     * here.
     */
    public static DataHub instance;

    public Object delegate;
    public Object client;

    /** 最近 500 个样本（10 秒）的呼吸轴 */
    public LinkedList<Double> window = new LinkedList<>();
    /**
     * Counts every sample since construction and is tested modulo 100.
     */
    public int sampleCount;

    /**
     * Used by getInstance, so the shared hub always wraps a BeltClient.
     */
    public DataHub(Context context) {
        this.delegate = new BeltClient(context);
        this.client = this.delegate;
    }

    public DataHub(Context context, int type, int threshold) {
        if (type == 1) {
            this.delegate = new SnoreMonitorBase(context, threshold);
        } else {
            this.delegate = new SensorClient(context, threshold);
        }
        this.client = this.delegate;
    }

    /**
     * 第一次调用须给出 Context；之后可传 null。
     */
    public static synchronized DataHub getInstance(Context context) {
        // synchronized, so two first calls at the same time still create one hub. It keeps the
        // application context rather than the caller's context.
        if (instance == null) {
            instance = new DataHub(context.getApplicationContext());
        }
        return instance;
    }

    /** 呼吸测试：三轴数据交给 SnoreMonitorBase，每 2 秒的呼吸频率交给它的 listener */
    public void addTempData(short x, short y, short z) {
        // Throws ClassCastException unless this hub was built with type 1.
        SnoreMonitorBase monitor = (SnoreMonitorBase) delegate;
        monitor.processor.onSample(x, y, z);
        double[] values = breathWindow(x, y, z);
        if (values != null && monitor.listener != null) {
            // 50 is the sample rate: 500 samples cover 10 seconds. A positive rate is reported as
            // BREATHE and anything else as MOTIONLESS.
            double rate = monitor.algorithms.breathRate(values, 50);
            monitor.listener.onEvent(rate, rate > 0 ? MotionState.BREATHE : MotionState.MOTIONLESS);
        }
    }

    /** 整晚检测：三轴数据交给 SensorClient，每 2 秒的呼吸频率与幅度也交给它 */
    public void process(short x, short y, short z) {
        // Throws ClassCastException when this hub holds a SnoreMonitorBase.
        SensorClient sensor = (SensorClient) client;
        sensor.processor.onSample(x, y, z);
        double[] values = breathWindow(x, y, z);
        if (values != null) {
            // The amplitude passed with the rate is the population standard deviation of the same
            // 500 values.
            sensor.onBreath(sensor.algorithms.breathRate(values, 50), j_2.standardDeviation(values));
        }
    }

    /** 每 100 个样本给出最近 500 个样本的呼吸轴，其余时候为 null */
    public double[] breathWindow(short x, short y, short z) {
        // 平躺取 y 轴，侧立取 z 轴（同 WaveDataCallback）
        double degree = Math.atan(z / Math.sqrt(x * x + y * y)) * 180 / Math.PI;
        // The angle is z's tilt in degrees. Above 45 the y value is stored, otherwise the z value.
        window.add((double) (degree > 45.0 ? y : z));
        // 0x1F4 is 500, so the window keeps only the newest 500 values.
        if (window.size() > 0x1F4) {
            window.removeFirst();
        }
        sampleCount++;
        // 0x64 is 100. Samples 1 to 499 return null. The 500th sample gives the first window, and
        // after that windows come at 600, 700 and so on; counts 100 to 400 return null because the
        // window is not yet full.
        if (sampleCount % 0x64 != 0 || window.size() < 0x1F4) {
            return null;
        }
        double[] values = new double[window.size()];
        int i = 0;
        for (Double value : window) {
            values[i++] = value;
        }
        return values;
    }
}
