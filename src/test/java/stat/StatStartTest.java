package stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.baidu.mobstat.StatServer;
import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.StartAppActivity;

import app.download.PrefsHelper;
import app.server.SnoreServer;
import app.stat.LifecycleDispatcher;
import app.stat.LifecycleHook;
import app.stat.ProcessUtils;
import app.stat.Record;
import app.stat.RecordTable;
import app.stat.StatCore;
import device.identity.CuidManager;
import device.identity.CuidProvider;

/** The app's start opens a statistics session, pages become events, the delayed send hands them on. */
@RunWith(RobolectricTestRunner.class)
public class StatStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SnoreServer.start(0);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    static String read(Application app, String suffix) {
        return com.baidu.mobstat.h_2.a(app, ProcessUtils.getFilePrefix(app) + suffix);
    }

    @Test
    public void startRecordsSessionAndEventsThenSendsThem() throws Exception {
        // the statistics singletons outlive an earlier test's Application in this sandbox
        StatCore.instance = null;
        LifecycleHook.installed = false;
        LifecycleDispatcher.instance.registered = false;
        LifecycleDispatcher.instance.listeners.clear();
        StatServer.received.clear();
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.putPublicString(app, "SC_USER_POLICY_DIALOG", "1");
        app.getSharedPreferences("snore_public_shared_xml", 0).edit().putBoolean("GUIDE_AGAIN", false).apply();
        long before = System.currentTimeMillis();
        StartAppActivity start = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        await(start::isFinishing);

        // the session begins at start-up and is kept in the last-session file
        await(() -> read(app, com.baidu.mobstat.a_2.c).contains("\"s\""));
        long began = new JSONObject(read(app, com.baidu.mobstat.a_2.c)).getLong("s");
        assertTrue(began >= before);

        // a page shown and left is an event in the cache file; the session is saved with its end
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main.pause();
        await(() -> read(app, com.baidu.mobstat.a_2.e).contains("page"));
        await(() -> read(app, com.baidu.mobstat.a_2.c).matches(".*\"e\":[1-9].*"));

        // five seconds after start the delayed send hands the cache to the statistics server stand-in
        Looper statLooper = StatCore.getInstance().coreHandler.getLooper();
        shadowOf(statLooper).idleFor(Duration.ofSeconds(6));
        assertEquals(1, StatServer.received.size());
        JSONObject sent = new JSONObject(StatServer.received.get(0));
        assertEquals("page", sent.getJSONArray("ev").getJSONObject(0).getString("i"));
        // the log carries the cuid that CuidManager created; it is kept in its store file and read back from there
        String cuid = sent.getJSONObject("he").getString("cuid");
        File store = new File(app.getFilesDir(), ".cuid_store/libbh.so");
        await(store::exists);
        CuidManager.cachedInfo = null;
        CuidManager.instance = null;
        assertEquals(cuid, CuidProvider.getCuid(app));
        assertTrue(new File(app.getFilesDir(), "libcuid.so").exists());

        // thirty seconds without a page ends the session: it waits in RecordTable for the next send
        shadowOf(statLooper).idleFor(Duration.ofSeconds(31));
        ArrayList<Record> rows = new RecordTable(app, 2).listBetween(0, 10);
        assertEquals(1, rows.size());
        JSONObject row = new JSONObject(rows.get(0).content);
        assertEquals(began, row.getJSONArray("pr").getJSONObject(0).getLong("s"));
    }
}

