/*
 * Checks two rules of the statistics core: the start task moves the earlier run's cached data and
 * last session into RecordTable, and a pause schedules a session end that a resume cancels. Each
 * test starts from a new StatCore singleton and an emptied StatCache, so state left by another
 * test does not leak in. The saved files are written and read through h_2 under the process file
 * prefix, which is where the start task looks for them.
 */
package stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.baidu.mobstat.a_2;
import com.baidu.mobstat.h_2;

import app.stat.ActivityLifecycleListener;
import app.stat.ProcessUtils;
import app.stat.Record;
import app.stat.RecordTable;
import app.stat.StatCache;
import app.stat.StatCore;

/** The rules: what the session start keeps from the last run, and a page resumed in time keeps its session. */
@RunWith(RobolectricTestRunner.class)
public class StatRulesTest {
    Application app = RuntimeEnvironment.getApplication();
    StatCore core;

    @Before
    public void freshCore() {
        // Clearing the static instance makes getInstance build a new core rather than hand back
        // one from an earlier test.
        StatCore.instance = null;
        core = StatCore.getInstance();
        StatCache.instance.records = new JSONArray();
        // Unlike records, which is replaced, the lock array is emptied in place by removing its
        // first entry until none remain.
        while (StatCache.instance.lock.length() > 0) {
            StatCache.instance.lock.remove(0);
        }
    }

    @Test
    public void startKeepsLastRunUnderSevenDaysOnce() throws Exception {
        long now = System.currentTimeMillis();
        String prefix = ProcessUtils.getFilePrefix(app);
        // 8 days before now (8 × 86,400,000 ms) against 1 hour before now; only the second
        // survives the start.
        JSONObject old = new JSONObject().put("s", now - 8 * 86400000L).put("e", now - 8 * 86400000L + 1000);
        JSONObject recent = new JSONObject().put("s", now - 3600000L).put("e", now - 3000000L);
        JSONObject event = new JSONObject().put("t", now - 3600000L).put("i", "page").put("d", 5);
        // The cache file holds both sessions, the same event twice and a pyd value; the assertions
        // below show the old session dropped and the duplicate event kept once.
        h_2.b(app, prefix + a_2.e, new JSONObject().put("pr", new JSONArray().put(old).put(recent))
                .put("ev", new JSONArray().put(event).put(event)).put("pyd", "p1").toString(), false);
        JSONObject last = new JSONObject().put("s", now - 600000L).put("e", now - 500000L);
        // The last-session file holds a session that ended 500 s ago, the one the earlier run was
        // in.
        h_2.b(app, prefix + a_2.c, last.toString(), false);

        // run() is called directly on the test thread, so the assertions read its file and table
        // writes right after it returns.
        new StartTask(core, app, now, false).run();
        // the cache and the last session of the earlier run wait in RecordTable for the send
        ArrayList<Record> rows = new RecordTable(app, 2).listBetween(0, 10);
        assertEquals(1, rows.size());
        JSONObject row = new JSONObject(rows.get(0).content);
        JSONArray sessions = row.getJSONArray("pr");
        // 2 = the 1-hour-old cache session followed by the last session; the 8-day-old one is
        // gone.
        assertEquals(2, sessions.length());
        assertEquals(recent.getLong("s"), sessions.getJSONObject(0).getLong("s"));
        assertEquals(last.getLong("s"), sessions.getJSONObject(1).getLong("s"));
        assertEquals(1, row.getJSONArray("ev").length());
        assertEquals("p1", row.getString("pyd"));
        // the new session starts now; a second start in the same process loads nothing again
        assertEquals(now, new JSONObject(h_2.a(app, prefix + a_2.c)).getLong("s"));
        new StartTask(core, app, now + 1000, false).run();
        assertEquals(now, core.sessionData.session.startTime);
        // Still one RecordTable row, so the earlier run's data was moved only once.
        assertEquals(1, new RecordTable(app, 2).listBetween(0, 10).size());
    }

    @Test
    public void resumeWithinTimeoutKeepsSession() {
        core.sessionData.session.startTime = 1000L;
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The pause is expected to leave a pending end task on the core, and the resume to clear
        // it.
        ActivityLifecycleListener timeout = new ActivityLifecycleListener(2);
        timeout.onActivityPaused(activity);
        assertNotNull(core.pendingTask);
        timeout.onActivityResumed(activity);
        assertNull(core.pendingTask);
        // Advancing the core's looper past 30 s shows nothing was left queued after the resume:
        // the start time stays at 1000.
        shadowOf(core.coreHandler.getLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(1000L, core.sessionData.session.startTime);
        // without the resume the session ends after 30 s
        timeout.onActivityPaused(activity);
        shadowOf(core.coreHandler.getLooper()).idleFor(Duration.ofSeconds(31));
        // Without a resume the delayed task runs and resets the start time to 0.
        assertEquals(0L, core.sessionData.session.startTime);
    }
}
