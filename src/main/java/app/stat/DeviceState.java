/*
 * Plain holder of device and app fields. versionCode starts at -1 rather than 0.
 */
package app.stat;

/**
 * DeviceInfo读到的设备和应用信息，每个进程读一次
 */
public class DeviceState {
    public String deviceId;
    public String cuid;
    public int versionCode = -1;
    public String appKey;
    public String channel;
    public String ethernetMac;
    public String networkType;
    public String operator;
    public String wifiMac;
}
