/*
 * Parses, builds and writes back legacy device-id records kept as JSON under "deviceid" and
 * "dver". Both parse and fromSettings return null rather than a record without an id.
 */
package app.stat;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 旧格式的cuid记录（libcuid.so、系统设置、外部备份）：id和标记label，存为JSON
 */
public class CuidRecord {
    public String id;
    public String label;

    /**
     * 内容为空或不能解析、没有id时返回null
     */
    public static CuidRecord parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            CuidRecord record = new CuidRecord();
            // optString yields "" for a missing key. A record without "deviceid" is therefore
            // rejected below, and one without "dver" gets an empty label.
            record.id = json.optString("deviceid");
            record.label = json.optString("dver");
            return TextUtils.isEmpty(record.id) ? null : record;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 最旧的两个设置键：com.baidu.deviceid（id）和 bd_setting_i
     */
    public static CuidRecord fromSettings(String deviceId, String setting) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        CuidRecord record = new CuidRecord();
        record.id = deviceId;
        record.label = setting == null ? "" : setting;
        return record;
    }

    /**
     * 没有label的记录补上"0"，需要重写
     */
    public boolean needsUpdate() {
        // Sets the label as a side effect, so a second call returns false. A true result means
        // serialize() now differs from what was stored.
        if (TextUtils.isEmpty(label)) {
            label = "0";
            return true;
        }
        return false;
    }

    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceid", id);
            json.put("dver", label);
        } catch (Exception e) {
        }
        return json.toString();
    }
}
