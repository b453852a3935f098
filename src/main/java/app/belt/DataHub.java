package app.belt;

import android.content.Context;

import app.snore.SnoreMonitorBase;
import sensor.SensorClient;

/**
 * 腰带连接的共享入口：getInstance 给出全应用共用的 BeltClient；
 * 带类型的构造给出呼吸数据的处理器（1：SnoreMonitorBase，20：SensorClient）。
 * delegate 与 client 是同一个对象的两个名字。
 */
public class DataHub {
    public static DataHub instance;

    public Object delegate;
    public Object client;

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
        if (instance == null) {
            instance = new DataHub(context.getApplicationContext());
        }
        return instance;
    }

    /** 呼吸测试：三轴数据交给 SnoreMonitorBase */
    public void addTempData(short x, short y, short z) {
        ((SnoreMonitorBase) delegate).addData(x, y, z);
    }

    /** 整晚检测：三轴数据交给 SensorClient */
    public void process(short x, short y, short z) {
        ((SensorClient) client).process(x, y, z);
    }
}
