/*
 * Gathers what id storage needs: the store directory, the installed-app cache, external sources,
 * and a held cross-process file lock with its file. It converts legacy CuidRecord entries to
 * CuidInfo, parses and serializes CuidInfo JSON, and derives the CRC32 code and the combined cuid
 * string. releaseLock undoes whatever lock is currently held.
 */
package app.stat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * cuid的本地存储：目录、跨进程文件锁、其他应用的来源
 */
public class CuidStore {
    public final Context context;
    public final StoragePaths.StorageDirs dirs;
    public final DataCache cache;
    public final Sources sources = new Sources();
    /**
     * Set together while a file lock is held, and nulled by releaseLock.
     */
    public FileLock lock;
    public RandomAccessFile lockFile;

    public CuidStore(Context context, StoragePaths paths, DataCache cache) {
        this.context = context;
        this.dirs = paths.dirs;
        this.cache = cache;
    }

    /**
     * 其他应用提供的来源；本机没有这样的来源时为空
     */
    public static class Sources {
        public final List<CuidSource> items = new ArrayList<>();

        public List<CuidSource> list() {
            // Returns a copy, so callers may sort it, e.g. with CuidSource.ORDER, without changing
            // items.
            return new ArrayList<>(items);
        }
    }

    public synchronized void releaseLock() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (lockFile != null) {
                lockFile.close();
            }
        } catch (Exception e) {
        }
        // Cleared even when release or close failed, so a second call does nothing.
        lock = null;
        lockFile = null;
    }

    /**
     * 旧记录转成新的信息：label以"V"开头时是type V加code，否则type为label
     */
    public CuidInfo toInfo(CuidRecord record) {
        CuidInfo info = new CuidInfo();
        info.id = record.id;
        info.createTime = System.currentTimeMillis();
        // Marks the info as converted from a legacy record. The creation time is the moment of
        // conversion, not that of the old record.
        info.origin = 2;
        String label = record.label == null ? "" : record.label;
        // Example: label "V12" gives type "V" and code "12", while label "0" gives type "0" and
        // code "". A null label is treated as "".
        if (label.startsWith("V")) {
            info.type = "V";
            info.code = label.substring(1);
        } else {
            info.type = label;
            info.code = "";
        }
        return info;
    }

    /**
     * 当前的标记：系统版本，系统升级后旧的cuid视为过期
     */
    public static String currentTag() {
        // The API level as text, so a system upgrade changes the tag.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static CuidInfo parseInfo(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            CuidInfo info = new CuidInfo();
            // getString throws when "id" is missing, and the catch turns that into null.
            info.id = json.getString("id");
            info.type = json.optString("type");
            info.code = json.optString("code");
            info.extra = json.has("extra") ? json.optString("extra") : null;
            info.createTime = json.optLong("ctime");
            info.origin = json.optInt("origin");
            // hasTag records whether the key existed, so toContent writes "tag" back only for
            // infos that had one. The null fallback keeps a missing tag null.
            info.hasTag = json.has("tag");
            info.tag = json.optString("tag", null);
            return TextUtils.isEmpty(info.id) ? null : info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * id的校验码：CRC32的十六进制大写
     */
    public static String makeCode(String id) {
        // Uses the platform default charset for the bytes. The hex has no leading zeros, so a CRC
        // of 0x0000ABCD becomes "ABCD" rather than "0000ABCD".
        CRC32 crc = new CRC32();
        crc.update(id.getBytes());
        return Long.toHexString(crc.getValue()).toUpperCase(Locale.US);
    }

    public static class CuidInfo {
        public boolean dirty = true;
        public String previousCuid;
        public boolean hasTag;
        public String tag;
        public String id;
        public long createTime;
        public int origin;
        public String type;
        public String code;
        public String extra;

        /**
         * id|type code
         */
        public String getCuid() {
            // Example: id "abc" with type "V" and code "12" gives "abc|V12". With type "0" the
            // code is left out, giving "abc|0".
            StringBuilder sb = new StringBuilder(id).append('|').append(type);
            if ("V".equals(type)) {
                sb.append(code);
            }
            return sb.toString();
        }

        public String toContent() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);
                json.put("type", type);
                json.put("code", code);
                // Putting a null value removes the key in org.json. A null extra therefore leaves
                // no "extra" entry, matching parseInfo's null for a missing one.
                json.put("extra", extra);
                json.put("ctime", createTime);
                json.put("origin", origin);
                if (hasTag) {
                    json.put("tag", tag);
                }
            } catch (Exception e) {
            }
            return json.toString();
        }
    }
}
