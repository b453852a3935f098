/*
 * Collects finished sessions and events for one process and serializes them with the static header
 * and pyd. Sessions live in records under this object's monitor, and events live in the lock array
 * under its own monitor. toJson and flush take this monitor first and then lock, in the same order
 * each time. save writes the per-process cache file, and flush moves everything into RecordTable.
 */
package app.stat;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计缓存：pr 已结束的会话，ev 事件（lock本身），he 头信息，pyd。
 * save写入缓存文件（进程名 + a_2.e），flush把缓存记进RecordTable等待发送
 */
public class StatCache {
    public static final StatCache instance = new StatCache();
    public static JSONObject header = new JSONObject();
    public static String pyd = "";
    /**
     * Serves as both the events array and the monitor guarding it. Other classes append to it
     * inside synchronized(lock).
     */
    public final JSONArray lock = new JSONArray();
    public JSONArray records = new JSONArray();

    public synchronized void addRecord(JSONObject record) {
        records.put(record);
    }

    public boolean isDuplicate(String text) {
        // Compares text with each event's string form, so only the exact serialization matches.
        synchronized (lock) {
            for (int i = 0; i < lock.length(); i++) {
                if (text.equals(lock.optString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pr", records);
            synchronized (lock) {
                // Copied through its string form, so the returned JSON does not share the live
                // events array.
                json.put("ev", new JSONArray(lock.toString()));
            }
            json.put("he", header);
            json.put("pyd", pyd);
        } catch (JSONException e) {
        }
        return json;
    }

    public void save(Context context) {
        if (context == null) {
            return;
        }
        String fileName = ProcessUtils.getFilePrefix(context) + com.baidu.mobstat.a_2.e;
        com.baidu.mobstat.h_2.b(context, fileName, toJson().toString(), false);
    }

    /**
     * 有会话或事件时，整份缓存作为一行存入RecordTable（kind 2，DelayedSendTask的p_2.a(2)发送这张表），然后清空缓存
     */
    public void flush(Context context) {
        synchronized (this) {
            synchronized (lock) {
                // Nothing is written when both are empty, so repeated flushes store no empty rows.
                if (records.length() == 0 && lock.length() == 0) {
                    return;
                }
                new RecordTable(context, 2).saveRecord(String.valueOf(System.currentTimeMillis()), toJson().toString());
                records = new JSONArray();
                // Emptied in place rather than replaced, since other code locks and appends to
                // this same array.
                while (lock.length() > 0) {
                    lock.remove(0);
                }
            }
        }
        // Runs outside both locks. It rewrites the cache file from the now-empty cache, so the
        // file no longer holds flushed data.
        save(context);
    }
}
