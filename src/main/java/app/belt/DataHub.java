package app.belt;

import android.content.Context;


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

    /**
     * 第一次调用须给出 Context；之后可传 null。
     */
    public static synchronized DataHub getInstance(Context context) {
        if (instance == null) {
            instance = new DataHub(context.getApplicationContext());
        }
        return instance;
    }
}
