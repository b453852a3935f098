/*
 * Static helpers for the current process name, manifest meta-data and network MAC addresses.
 * Failures are reported as null or "" instead of being thrown.
 */
package app.stat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 进程信息
 */
public class ProcessUtils {

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Null when there is no ActivityManager or no process list. The list is fetched again for
        // the loop below.
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // The entry whose pid matches this process gives the name. With no match, the method
            // falls through to null.
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * AndroidManifest里application的meta-data
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any value type is turned into text, so an integer meta-data value comes back as its
            // decimal string.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 统计文件名前缀：进程名，每个进程各自一份文件
     */
    public static String getFilePrefix(Context context) {
        // Null when the current pid is not in the running list. Concatenating it with a suffix
        // then gives a name starting with "null".
        return getProcessName(context);
    }

    /**
     * 统计的AppKey（meta-data BaiduMobAd_STAT_ID）
     */
    public static String readAppKey(Context context) {
        return getMetaValue(context, "BaiduMobAd_STAT_ID");
    }

    public static String readMetaData(Context context, String key) {
        return getMetaValue(context, key);
    }

    /**
     * 有线网卡（type 1: eth0）的MAC，读不到为""
     */
    public static String readMacAddress(int type, Context context) {
        try {
            // type 1 reads eth0, and any other type reads wlan0.
            java.net.NetworkInterface networkInterface = java.net.NetworkInterface.getByName(type == 1 ? "eth0" : "wlan0");
            byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                // Writes each byte as two lower-case hex digits plus a colon, e.g.
                // 00:1a:2b:3c:4d:5e once the trailing colon is cut.
                sb.append(String.format("%02x:", b & 0xff));
            }
            // An empty address makes substring throw, which the catch turns into "".
            return sb.substring(0, sb.length() - 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * WifiManager给出的MAC，读不到为null
     */
    public static String readWifiMac(Context context) {
        try {
            // Any failure, including a missing WifiManager or connection info, yields null.
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
