/*
 * Produces and stores a per-device identifier record, using a file lock that is shared across
 * processes. acquireInfo takes an exclusive lock on a ".lock" file in the store root. It then uses
 * the stored record if there is one (readStoredInfo). If not, it searches other installed apps'
 * sources and data-dir files, system settings and external backups (resolveInfo). If that also
 * fails, it builds a new record from the android id (createInfo). The chosen record is queued as a
 * SaveTask on a single-thread executor; the task writes it back to every location through
 * runInitTask and then releases the lock. If acquireInfo throws, it releases the lock itself.
 */
package device.identity;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.h_2;

import app.actionmode.DeviceIdGenerator;
import app.actionmode.KeyValueJoiner;
import app.stat.AesCipher;
import app.stat.AppState;
import app.stat.Base64Encoder;
import app.stat.CuidRecord;
import app.stat.CuidSource;
import app.stat.CuidStore;
import app.stat.DataCache;
import app.stat.FileBytes;
import app.stat.KeyProvider;
import app.stat.StoragePaths;
import app.stat.SystemSettings;

import audio.TextBuilder;

import com.baidu.mobstat.q_2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CuidManager {

    /**
     * Created under the CuidRecord.class lock, the same lock CuidProvider uses around acquireInfo.
     */
    public static volatile CuidManager instance;

    /**
     * The executor has at most one thread and an unbounded queue, so SaveTask and InfoRequestTask
     * run one at a time in submission order. With a core size of zero and a keep-alive of zero,
     * the worker thread ends as soon as the queue is empty.
     */
    public Executor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    /**
     * Set to null once there is no previous cuid to report, which stops further InfoRequestTask
     * submissions.
     */
    public static InfoListener listener;
    public static CuidStore.CuidInfo cachedInfo;
    public SystemSettings systemSettings;
    public final Context context;
    public CuidStore storage;
    public DataCache prefs;

    /**
     * ctx is used only by the call that creates the instance; contexts passed on later calls are
     * ignored.
     */
    public static CuidManager getInstance(Context ctx) {
        synchronized(CuidRecord.class) {
            if (instance == null) {
                instance = new CuidManager(ctx);
                return instance;
            }
            return instance;
        }
    }

    public CuidManager(Context ctx) {
        // Only the application context is kept, so the manager holds no reference to a
        // shorter-lived component context.
        this.context = ctx.getApplicationContext();
        this.prefs = new DataCache();
        StoragePaths paths = new StoragePaths(this.context);
        this.storage = new CuidStore(this.context, paths, this.prefs);
        this.systemSettings = new SystemSettings(this.context, this.prefs);
    }

    public interface InfoListener {
        void requestInfo(String info2, String time, ResultCallback callback);
    }

    public interface ResultCallback {
    }

    /**
     * 初始化CUID
     */
    public final CuidStore.CuidInfo acquireInfo() {
        CuidStore store = this.storage;
        // 获取跨进程文件锁，最多重试100次
        synchronized(store) {
            StoragePaths.StorageDirs dirs = store.dirs;
            Objects.requireNonNull(dirs);
            // A failed createNewFile is only printed. Opening the RandomAccessFile in "rw" mode
            // below creates the file anyway.
            File lockTarget = new File(dirs.root, ".lock");
            if (!lockTarget.exists()) {
                try {
                    lockTarget.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            RandomAccessFile accessFile = null;
            try {
                accessFile = new RandomAccessFile(lockTarget, "rw");
                // FileChannel.lock blocks while another process holds the lock.
                // OverlappingFileLockException means this process already holds it, for example
                // through an earlier SaveTask that has not yet run, so the loop sleeps 100 ms and
                // retries up to 100 times (about 10 s). After that, it continues without setting
                // store.lock.
                for (int i = 0; i < 100; i++) {
                    try {
                        store.lock = accessFile.getChannel().lock();
                        store.lockFile = accessFile;
                        break;
                    } catch (OverlappingFileLockException e) {
                        Thread.sleep(100L);
                    }
                }
            } catch (Exception e) {
                // On an I/O error or interruption, the file is closed only if no lock was
                // obtained, because a held lock is released later through the store.
                if (store.lock == null && accessFile != null) {
                    try {
                        accessFile.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        CuidStore.CuidInfo info = null;
        try {
            CuidStore.CuidInfo existed = readStoredInfo();
            // True only when a stored record exists, has a non-empty tag, and that tag differs
            // from CuidStore.currentTag(). For example, stored "A" against current "B" gives true,
            // while an empty stored tag gives false, so that record is reused as it is.
            boolean isOutTime = existed == null || !existed.hasTag || TextUtils.isEmpty(existed.tag) || TextUtils.equals(existed.tag, CuidStore.currentTag()) ? false : true;
            if (!isOutTime) {
                // With no stored record, searching comes first and a fresh record is created only
                // if the search finds nothing.
                if (existed == null) {
                    existed = resolveInfo(null, null);
                }
                if (existed == null) {
                    existed = createInfo(null);
                }

                synchronized(this) {
                    // SaveTask releases the lock, so the lock stays held after this method returns
                    // until the executor has run the task.
                    this.executor.execute(new SaveTask(this, existed)); // 文件写入
                }
                info = existed;
            } else {
                // Passes the stored id as the one to skip, so only a record with a different id
                // can replace the out-of-date one.
                CuidStore.CuidInfo resolved = resolveInfo(null, existed.id);
                if (resolved == null) {
                    resolved = createInfo(null);
                }
                synchronized(resolved) {
                    // dirty false together with a non-empty previousCuid is the condition
                    // CuidProvider checks before queueing an InfoRequestTask to report the old and
                    // new cuid.
                    resolved.dirty = false;
                }
                resolved.previousCuid = existed.getCuid();
                synchronized(this) {
                    this.executor.execute(new SaveTask(this, resolved));
                }
                info = resolved;
            }
            return info;
        } catch (Throwable e) {
            // 成功时由SaveTask释放文件锁
            this.storage.releaseLock();
            throw e;
        }
    }


    /**
     * First pass: for each enabled, non-excluded installed app, the sources are asked in
     * CuidSource.ORDER for that package's record. The first result that has status 0, an id
     * different from cuid, and either no tag or the current tag is returned. Otherwise the
     * fallback chain below is used.
     */
    public final CuidStore.CuidInfo resolveInfo(String info, String cuid) {
        Objects.requireNonNull(this.storage);
        CuidSource.ReadOptions source = new CuidSource.ReadOptions();
        source.enabled = true;
        List<CuidSource> items = this.storage.sources.list();

        Collections.sort(items, CuidSource.ORDER);

        List<AppState> apps = this.storage.cache.loadApps(this.storage.context);

        CuidStore.CuidInfo user = null;
        if (apps != null) {
            label41:
            for (AppState standardItem : apps) {
                if (!standardItem.excluded) {
                    if (!standardItem.enabled) {
                        continue;
                    }
                    for (CuidSource item2 : (ArrayList<CuidSource>) items) {
                        CuidSource.ReadResult behaviorResult = item2.read(standardItem.applicationInfo.packageName, source);
                        if (behaviorResult != null && behaviorResult.status == 0 && behaviorResult.info != null && !TextUtils.equals(behaviorResult.info.id, cuid) && (!behaviorResult.info.hasTag || TextUtils.equals(CuidStore.currentTag(), behaviorResult.info.tag))) {
                            user = behaviorResult.info;
                            break label41;
                        }
                    }
                }
            }
        }
        if (user == null) {
            // 依次从其他应用的本地文件、系统设置和外部备份中查找
            SystemSettings settings = this.systemSettings;
            Context settingsContext = settings.context;
            List<AppState> installed = settings.cache.loadApps(settingsContext);
            CuidRecord record;
            if (installed != null) {
                String filesDirName = "files";
                File filesDir = settingsContext.getFilesDir();
                // If this app's files directory has another name, that name is also used for other
                // apps' data dirs, so the lookup follows the same layout.
                if (!"files".equals(filesDir.getName())) {
                    Log.e("CuidV266Manager",
                            TextBuilder.newBuilder("fetal error:: app files dir name is unexpectedly :: ")
                            .append(filesDir.getAbsolutePath()).toString());
                    filesDirName = filesDir.getName();
                }
                record = null;
                for (AppState app : installed) {
                    if (app.excluded) {
                        continue;
                    }
                    File file = new File(new File(app.applicationInfo.dataDir, filesDirName), LEGACY_FILE_NAME);
                    if (file.exists()) {
                        record = CuidRecord.parse(FileBytes.read(file));
                        if (record != null) {
                            break;
                        }
                    }
                }
            } else {
                record = null;
            }
            // Each fallback runs only while record is still null, so earlier sources win. The
            // order is the v2 settings key, the external backup (only with read permission), the
            // two older settings keys combined, and finally the legacy backup.
            if (record == null) {
                record = CuidRecord.parse(settings.readSetting("com.baidu.deviceid.v2"));
            }
            boolean canRead = settings.hasPermission("android.permission.READ_EXTERNAL_STORAGE");
            if (record == null && canRead) {
                record = settings.readBackup();
            }
            if (record == null) {
                record = CuidRecord.fromSettings(settings.readSetting("com.baidu.deviceid"), settings.readSetting("bd_setting_i"));
            }
            if (record == null && canRead) {
                record = settings.readLegacyBackup();
            }
            if (record != null) {
                record.needsUpdate();
            }
            // A record whose id equals cuid is rejected and null is returned, so the caller
            // creates a fresh record instead of getting back the one it is replacing.
            user = record != null && !TextUtils.equals(cuid, record.id) ? this.storage.toInfo(record) : null;
        }
        return user;

    }


    /**
     * Prefers the store file under storeDir. If that is missing or does not parse, the legacy file
     * in this app's files dir is converted through toInfo. Returns null when neither yields a
     * record.
     */
    public final CuidStore.CuidInfo readStoredInfo() {
        // 读取本地保存的cuid信息
        CuidStore store = this.storage;
        Objects.requireNonNull(store);
        boolean exists = new File(store.dirs.storeDir(), STORE_FILE_NAME).exists();
        CuidStore.CuidInfo cached;
        if (!exists) {
            cached = null;
        } else {
            cached = CuidStore.parseInfo(store.dirs.read(STORE_FILE_NAME, true));
        }
        if (cached == null) {
            File legacyFile = new File(this.context.getFilesDir(), LEGACY_FILE_NAME);
            if (legacyFile.exists()) {
                CuidRecord record = CuidRecord.parse(FileBytes.read(legacyFile));
                if (record != null) {
                    cached = this.storage.toInfo(record);
                }
            }
        }
        return cached;
    }

    public final CuidStore.CuidInfo createInfo(String cuid) {
        // 根据android_id生成新的cuid信息
        Context context2 = this.storage.context;
        String aid = Settings.Secure.getString(context2.getContentResolver(), "android_id");
        // An unset android id becomes an empty string before it is combined with the prefix or
        // UUID.
        if (TextUtils.isEmpty(aid)) {
            aid = "";
        }

        // Below API 23 a random UUID is part of the input, so each call gives a different id. From
        // API 23 the input depends only on the android id and a fixed prefix, so the same device
        // gives the same input each time.
        if (Build.VERSION.SDK_INT < 23) {
            cuid = h_2.a(null, aid, UUID.randomUUID().toString());
        } else {
            cuid = DeviceIdGenerator.concat("com.baidu", aid);
        }
        String encodedCuid = q_2.e(cuid.getBytes(), true);
        String time = CuidStore.currentTag();
        CuidStore.CuidInfo instance = new CuidStore.CuidInfo();
        instance.createTime = System.currentTimeMillis();
        // Type "V" matters later: runInitTask appends code to the label only for this type.
        instance.origin = 1;
        instance.id = encodedCuid;
        instance.type = "V";
        instance.code = CuidStore.makeCode(encodedCuid);
        instance.hasTag = true;
        // Tagging with the current tag means a later acquireInfo treats this record as up to date.
        instance.tag = time;
        instance.extra = null;
        return instance;
    }

    /**
     * Builds the label as type, then code (only for type "V"), then extra, trimmed. For example,
     * type "V", code "X1" and no extra give "VX1". The record is then written to the store file,
     * this app's legacy file, settings, the external backups and every registered source.
     */
    public static void runInitTask(CuidManager manager, CuidStore.CuidInfo info) {
        Objects.requireNonNull(manager);
        Objects.requireNonNull(info, "cuidV270Info should not be null");
        CuidRecord s2 = new CuidRecord();
        s2.id = info.id;
        StringBuilder sb = new StringBuilder();
        sb.append(info.type);
        if ("V".equals(info.type)) {
            sb.append(info.code);
        }
        if (!TextUtils.isEmpty(info.extra)) {
            sb.append(info.extra);
        }
        s2.label = sb.toString().trim();
        // A record without a tag gets the current tag before it is written, so the next
        // acquireInfo reuses it.
        if (!info.hasTag || TextUtils.isEmpty(info.tag)) {
            String time = CuidStore.currentTag();
            if (!TextUtils.isEmpty(time)) {
                info.hasTag = true;
                info.tag = time;
            }
        }
        CuidStore storage3 = manager.storage;

        {     /// 将信息裸写入到 libbh.so文件中

            Objects.requireNonNull(storage3);
            if (TextUtils.isEmpty(info.id)) {
                throw new NullPointerException("content should not be null");
            }
            try {
                String content;
                // The store file is rewritten unless it already holds the same cuid with the
                // current tag. Errors are printed and the remaining locations are still written.
                if (new File(storage3.dirs.storeDir(), STORE_FILE_NAME).exists()) {
                    CuidStore.CuidInfo exists = CuidStore.parseInfo(storage3.dirs.read(STORE_FILE_NAME, true));
                    if (exists != null) {
                        String packageCuid = exists.getCuid();
                        boolean cuidEqual = !TextUtils.isEmpty(packageCuid) && packageCuid.equals(info.getCuid());
                        boolean needCuid = exists.hasTag && !TextUtils.isEmpty(exists.tag) && TextUtils.equals(exists.tag, CuidStore.currentTag());
                        if (!cuidEqual || !needCuid) {
                            content = info.toContent();
                            storage3.dirs.write(STORE_FILE_NAME, content, true);
                        }
                    } else {
                        content = info.toContent();
                        storage3.dirs.write(STORE_FILE_NAME, content, true);
                    }
                } else {
                    content = info.toContent();
                    storage3.dirs.write(STORE_FILE_NAME, content, true);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        SystemSettings settings = manager.systemSettings;
        Objects.requireNonNull(settings);
        File file2 = new File(settings.context.getFilesDir(), LEGACY_FILE_NAME);
        String c = s2.serialize();

        // A legacy file that parses is kept, and rewritten from its own serialization only if
        // needsUpdate is true. A missing file or one that does not parse gets the new record.
        if (file2.exists()) {
            CuidRecord z = CuidRecord.parse(FileBytes.read(file2));
            if (z != null) {
                if (z.needsUpdate()) {
                    settings.writeLocalFile(z.serialize());
                }
            } else if (z == null) {
                settings.writeLocalFile(c);
            }
        } else {
            settings.writeLocalFile(c);
        }

        // The v2 settings key follows the same rule: an existing, parsable value is kept or
        // refreshed from itself, and a missing or unparsable one gets the new record.
        boolean canWriteSettings = settings.hasPermission("android.permission.WRITE_SETTINGS");
        if (canWriteSettings) {
            String secure = settings.readSetting("com.baidu.deviceid.v2");
            if (!TextUtils.isEmpty(secure)) {
                CuidRecord k = CuidRecord.parse(secure);
                if (k != null && k.needsUpdate()) {
                    settings.writeSetting("com.baidu.deviceid.v2", k.serialize());
                } else if (k == null) {
                    settings.writeSetting("com.baidu.deviceid.v2", c);
                }
            } else {
                settings.writeSetting("com.baidu.deviceid.v2", c);
            }
        }

        boolean canWriteStorage = settings.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        if (canWriteStorage) {
            // The external backup follows the same keep-or-refresh rule, and is written only with
            // write-storage permission.
            if (!new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid2").exists()) {
                SystemSettings.writeBackup(c);
            } else {
                CuidRecord p = settings.readBackup();
                if (p != null && p.needsUpdate()) {

                    c = p.serialize();
                    SystemSettings.writeBackup(c);
                } else if (p == null) {

                    SystemSettings.writeBackup(c);

                }
            }
        }

        if (canWriteSettings) {
            String secure2 = settings.readSetting("bd_setting_i");
            // True only when a value of at least 14 characters is present. Such a value is
            // replaced by "O", an empty or missing one becomes "0", and values of 1 to 13
            // characters are left unchanged.
            boolean l = secure2 == null ? false : secure2 != null ? secure2.length() >= 14 : false;
            if (l) {
                settings.writeSetting("bd_setting_i", "O");
            } else if (TextUtils.isEmpty(secure2)) {
                secure2 = "0";
                settings.writeSetting("bd_setting_i", secure2);
            }
        }

        // 加密写入外部 .cuid 备份文件
        if (canWriteStorage && new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.cuid").exists()) {
            CuidRecord legacy = settings.readLegacyBackup();
            if (legacy != null && legacy.needsUpdate()) {
                String label = legacy.label;
                String id = legacy.id;
                if (!TextUtils.isEmpty(label)) {
                    StringBuilder joined = KeyValueJoiner.join(label, "=", id);
                    File configDir = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig");
                    File cuidFile = new File(configDir, ".cuid");
                    try {
                        // 路径被普通文件占用时先移走并删除
                        if (configDir.exists() && !configDir.isDirectory()) {
                            Random random = new Random();
                            File parentFile = configDir.getParentFile();
                            String name = configDir.getName();
                            File tempFile;
                            do {
                                tempFile = new File(parentFile, name + random.nextInt() + ".tmp");
                            } while (tempFile.exists());
                            configDir.renameTo(tempFile);
                            tempFile.delete();
                        }
                        configDir.mkdirs();
                        FileWriter writer = new FileWriter(cuidFile, false);
                        byte[] key = KeyProvider.key();
                        byte[] bytes = joined.toString().getBytes();
                        AesCipher cipher = new AesCipher();
                        cipher.init(1, key, key);
                        writer.write(Base64Encoder.encode(cipher.doFinal(bytes), "utf-8"));
                        writer.flush();
                        writer.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        CuidStore storage8 = manager.storage;
        CuidSource.WriteOptions param = new CuidSource.WriteOptions();
        // Finally, every registered source receives the record, using default write options.
        for (CuidSource item : (ArrayList<CuidSource>) (ArrayList) storage8.sources.list()) {
            item.write(param, info);
        }
    }


    /**
     * Looked up both in this app's files dir and in other apps' data dirs.
     */
    private static final String LEGACY_FILE_NAME = "libcuid.so";
    private static final String STORE_FILE_NAME = "libbh.so";
}
