// Stand-in for the statistics SDK's (Baidu Mobstat, not served) log sender that app/stat/DelayedSendTask
// calls: b(context) = is a send running; a(type).a(context) = move the cache into RecordTable(type) and hand
// every row of that table to the statistics server stand-in (StatServer), deleting what it took; the log
// header ("he") carries the cuid and version code (app/stat/DeviceInfo).
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;

import app.stat.DeviceInfo;
import app.stat.Record;
import app.stat.RecordTable;
import app.stat.StatCache;

public class p_2 {
    public static volatile boolean sending;
    public final int type;

    public p_2(int type) {
        this.type = type;
    }

    public static boolean b(Context context) {
        return sending;
    }

    public static p_2 a(int type) {
        return new p_2(type);
    }

    public void a(Context context) {
        sending = true;
        try {
            // the log header carries the device's cuid (device/identity) and the app's version, as DeviceInfo reads them
            DeviceInfo device = DeviceInfo.getInstance();
            synchronized (StatCache.header) {
                StatCache.header.put("cuid", device.getCuid(context, false));
                StatCache.header.put("v", device.getAppVersionCode(context));
            }
            StatCache.instance.flush(context);
            RecordTable table = new RecordTable(context, type);
            ArrayList<Record> rows = table.listBetween(0, 100);
            for (Record row : rows) {
                if (StatServer.receive(row.content)) {
                    table.table.db.delete(table.table.name, "_id=?", new String[]{String.valueOf(row.id)});
                }
            }
        } catch (JSONException e) {
        } finally {
            sending = false;
        }
    }
}
