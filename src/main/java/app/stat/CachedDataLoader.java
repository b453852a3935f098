/*
 * Restores statistics saved in the app's private files into the shared StatCache, then saves the
 * cache and flushes the session. It reads two files, each named by the process name plus a suffix.
 * The first holds an object whose pr, ev, he and pyd members refill records, events, the header
 * and pyd. The second holds one record and is consumed by overwriting the file with an empty
 * object. The loaded flag on SessionData makes later runs do nothing.
 */
package app.stat;

import android.content.Context;
import android.text.TextUtils;

import java.net.Proxy;

import audio.TextBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedDataLoader implements Runnable {
    public final Context context;
    public final boolean forceSend;
    public final StatCore manager;
    public final long timestamp;

    public CachedDataLoader(StatCore manager, Context context, long timestamp, boolean forceSend) {
        this.manager = manager;
        this.context = context;
        this.timestamp = timestamp;
        this.forceSend = forceSend;
    }

    @Override
    public void run() {
        SessionData sessionData = this.manager.sessionData;
        Context context = this.context;
        long timestamp = this.timestamp;
        boolean forceSend = this.forceSend;
        // The flag is set only after saving and flushing, so a run that throws before that point
        // is not marked as loaded.
        if (!sessionData.loaded) {
            StatCache cache = StatCache.instance;
            if (context != null) {
                StringBuilder builder;
                String fileName;
                String fileBody;
                Proxy proxy;
                int i;
                JSONObject fileData;
                long now;
                JSONArray array;
                JSONObject rec;
                JSONObject head;
                // The process name prefixes the file name, so each process reads its own file.
                builder = TextBuilder.create(ProcessUtils.getProcessName(context));
                fileName = builder.append(com.baidu.mobstat.a_2.e).toString();
                proxy = com.baidu.mobstat.h_2.a;
                if (context.getFileStreamPath(fileName).exists()) {
                    fileBody = com.baidu.mobstat.h_2.a(context, fileName);
                    if (!TextUtils.isEmpty(fileBody)) {
                        fileData = null;
                        // Text that does not parse leaves fileData null, and the whole first file
                        // is skipped.
                        try {
                            fileData = new JSONObject(fileBody);
                        } catch (Exception e) {
                        }
                        if (fileData != null) {
                            now = System.currentTimeMillis();
                            try {
                                array = fileData.getJSONArray("pr");
                                if (array != null) {
                                    // Each member is read in its own try block, so a missing pr
                                    // array does not stop ev, he and pyd from loading, but one bad
                                    // entry ends the rest of that loop.
                                    for (i = 0; i < array.length(); i++) {
                                        rec = array.getJSONObject(i);
                                        // Records are kept only when now minus their s time is at
                                        // most 604800000; with now 1000000000000 and s
                                        // 999000000000 the gap is 1000000000, so that record is
                                        // dropped.
                                        if (now - rec.getLong("s") <= 604800000L) {
                                            cache.addRecord(rec);
                                        }
                                    }
                                }
                            } catch (Exception e2) {
                            }
                            try {
                                array = fileData.getJSONArray("ev");
                                if (array != null) {
                                    for (i = 0; i < array.length(); i++) {
                                        rec = array.getJSONObject(i);
                                        // Events measure age by their t field and are also skipped
                                        // when isDuplicate matches their JSON text.
                                        if (now - rec.getLong("t") <= 604800000L && !cache.isDuplicate(rec.toString())) {
                                            synchronized (cache.lock) {
                                                com.baidu.mobstat.b_2.d(cache.lock, rec);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e3) {
                            }
                            try {
                                head = fileData.getJSONObject("he");
                                if (head != null) {
                                    synchronized (StatCache.header) {
                                        StatCache.header = head;
                                    }
                                }
                            } catch (Exception e4) {
                            }
                            try {
                                String pydtemp = fileData.optString("pyd");
                                // pyd is replaced on every successful parse, with an empty string
                                // when it is absent or empty.
                                if (TextUtils.isEmpty(pydtemp)) {
                                    pydtemp = "";
                                }
                                StatCache.pyd = pydtemp;
                            } catch (Exception e5) {
                            }
                        }
                    }
                }
                builder = TextBuilder.create(ProcessUtils.getProcessName(context));
                fileName = builder.append(com.baidu.mobstat.a_2.c).toString();
                proxy = com.baidu.mobstat.h_2.a;
                if (context.getFileStreamPath(fileName).exists()) {
                    fileBody = com.baidu.mobstat.h_2.a(context, fileName);
                    if (!TextUtils.isEmpty(fileBody)) {
                        // The file is emptied before its text is parsed, so the record is consumed
                        // once even if parsing fails.
                        com.baidu.mobstat.h_2.b(context, fileName, new JSONObject().toString(), false);
                        if (!(TextUtils.isEmpty(fileBody) || fileBody.equals(new JSONObject().toString()))) {
                            try {
                                cache.addRecord(new JSONObject(fileBody));
                            } catch (JSONException e7) {
                            }
                        }
                        // The flush runs whenever the second file had content, including when that
                        // content was only an empty object.
                        cache.flush(context);
                    }
                }
            }
            // These steps run even when context is null or neither file exists.
            StatCache.instance.save(context);
            // Passes on the timestamp and forceSend given at construction; the last argument is
            // always true here.
            sessionData.flushSession(context, timestamp, forceSend, true);
            sessionData.loaded = true;
        }
    }
}
