/*
 * Keeps copies of an id record in a private app file, a Settings.System entry and files under
 * backups/.SystemConfig on external storage. readSetting and readLegacyBackup turn any failure
 * into null, and writeSetting and the write helper drop errors, so callers see a failed write only
 * as missing data later.
 */
package app.stat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * cuid在本应用文件、Settings.System和外部备份（backups/.SystemConfig）里的副本
 */
public class SystemSettings {
    public final Context context;
    public final DataCache cache;

    public SystemSettings(Context context, DataCache cache) {
        this.context = context;
        this.cache = cache;
    }

    public String readSetting(String key) {
        try {
            return Settings.System.getString(context.getContentResolver(), key);
        } catch (Exception e) {
            return null;
        }
    }

    public void writeSetting(String key, String value) {
        try {
            Settings.System.putString(context.getContentResolver(), key, value);
        } catch (Exception e) {
        }
    }

    public boolean hasPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void writeLocalFile(String content) {
        write(new File(context.getFilesDir(), "libcuid.so"), content);
    }

    public CuidRecord readBackup() {
        return CuidRecord.parse(FileBytes.read(new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid2")));
    }

    public static void writeBackup(String content) {
        File file = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid2");
        // Creates backups/.SystemConfig first, since FileOutputStream does not create missing
        // directories.
        file.getParentFile().mkdirs();
        write(file, content);
    }

    /**
     * .cuid: AES加密再Base64的"label=id"
     */
    public CuidRecord readLegacyBackup() {
        String content = FileBytes.read(new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid"));
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            byte[] key = KeyProvider.key();
            // Base64-decodes the file, runs the bytes through AesCipher.encrypt with the
            // KeyProvider key as both of its first two arguments, and reads the result as UTF-8.
            String text = new String(AesCipher.encrypt(key, key, Base64.decode(content, Base64.NO_WRAP)), "utf-8");
            int split = text.indexOf('=');
            // Rejects a missing '=' (-1) or an empty label (0); "ab=12" gives label "ab" and id
            // "12", while "ab=" ends as null.
            if (split <= 0) {
                return null;
            }
            CuidRecord record = new CuidRecord();
            record.label = text.substring(0, split);
            record.id = text.substring(split + 1);
            return TextUtils.isEmpty(record.id) ? null : record;
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(File file, String content) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Uses the default charset; the file was truncated on opening, so a failure here
            // leaves it empty or partial.
            out.write(content.getBytes());
        } catch (Exception e) {
        }
    }
}
