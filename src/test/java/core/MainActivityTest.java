/*
 * Runs MainActivity against the local SnoreServer and checks four things: its tabs, its one-time
 * announcement, the two-press exit, and the offer to restore a night left in the belt report
 * table. The server is started once for the whole class, before any screen is built. The
 * announcement test writes ANNOUNCEMENT_VERSION 1 to preferences, and its second screen in the
 * same test reads it back. The restore test clears the report store so it opens on the row the
 * test inserts.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.belt.BeltPreDetectionActivity;

import app.dialog.ImageDialogFragment;
import app.dialog.MessageDialogFragment;
import app.server.SnoreServer;
import snore.storage.SnoreReportStore;

/** The main screen's four tabs, its start-up calls and the double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SnoreServer.start(0);
    }

    /**
     * Returns true as soon as any attached fragment is an ImageDialogFragment, since that dialog
     * is how the announcement appears.
     */
    static boolean announcementShown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageDialogFragment) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabsSwitchFragmentsAndColours() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.snorePage.isVisible());
        // Pages and tabs pair by index. The snore tab, shown at start, comes last, so the loop
        // first switches away from it and returns to it in the final round.
        Fragment[] pages = {activity.breathPage, activity.reportPage, activity.settingsPage, activity.snorePage};
        android.widget.TextView[] tabs = {activity.tabBreath, activity.tabReport, activity.tabSettings, activity.tabSnore};
        for (int i = 0; i < tabs.length; i++) {
            // a quick second tap before the first switch has run
            tabs[i].performClick();
            tabs[i].performClick();
            ShadowLooper.idleMainLooper();
            // Every round checks all four pages and tab colours, so a page or highlight left over
            // from the previous round fails it.
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i == j, pages[j].isVisible());
                assertEquals(Color.parseColor(i == j ? "#0066ff" : "#8e9aad"), tabs[j].getCurrentTextColor());
            }
            assertTrue(pages[i].getView().isShown());
        }
    }

    @Test
    public void announcementOncePerVersionAndDoubleBackExits() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The announcement appears asynchronously, so the screen is polled up to 500 times, 10 ms
        // apart. The stored version 1 is what keeps the next screen from showing it again.
        for (int i = 0; i < 500 && !announcementShown(first); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(announcementShown(first));
        assertEquals(1, first.getSharedPreferences("snore_public_shared_xml", 0).getInt("ANNOUNCEMENT_VERSION", 0));

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Absence cannot be awaited, so the second screen gets a fixed 100 rounds, about one
        // second, before the check.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(announcementShown(second));

        // The first back press only shows the exit prompt as a toast. The second finishes this
        // screen and, as the last check shows, the first MainActivity as well.
        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(second.getString(R.string.main_exit_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());
        assertTrue(first.isFinishing());
    }

    @Test
    public void interruptedReportIsOfferedAndRestoredOnce() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing the static store makes getInstance open a fresh one for this test's application
        // before the row is inserted.
        SnoreReportStore.instance = null;
        ContentValues row = new ContentValues();
        // The row has no user (uid -1), reportStatus 0, and three comma-terminated collections
        // that the restore writes out unchanged.
        row.put("uid", -1);
        row.put("reportStatus", 0);
        row.put("startTime", 1000L);
        row.put("beltStatusCollection", "1_0_0_2000,0_0_0_3000,");
        row.put("beltWavCollection", "500_3,");
        row.put("stringSleepingPosition", "1000_90,");
        SnoreReportStore.getInstance(RuntimeEnvironment.getApplication()).database.insert("beltReport", null, row);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        MessageDialogFragment prompt = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialogFragment) {
                prompt = (MessageDialogFragment) f;
            }
        }
        // t0 is the dialog button that accepts the restore; the loop above kept the last
        // MessageDialogFragment it found.
        prompt.getDialog().findViewById(R.id.t0).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeltPreDetectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("go", next.getStringExtra("toReport"));
        // The three collections are written one per line to wavMsgFile.txt in the documents
        // directory, in this order: status, wave, then sleeping position.
        File lines = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "wavMsgFile.txt");
        assertEquals(Arrays.asList("1_0_0_2000,0_0_0_3000,", "500_3,", "1000_90,"), Files.readAllLines(lines.toPath()));
        // marked as reported: the next start asks no more
        assertEquals(null, SnoreReportStore.getInstance(activity).getLatestPendingReport());
    }
}
