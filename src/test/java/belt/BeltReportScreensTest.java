/*
 * Checks how BeltPreDetectionActivity and BeltHistoryReportActivity choose and run their report
 * screens. Both tests hand a report over through the static ServiceRegistry.dataChannel before a
 * screen is built. The reportVersion set there decides whether the version 2 NewReportFragment or
 * an older fragment appears. The seek test releases a seek bar and then tears the screen down
 * inside the delay the seek waits for. It then checks that the player never starts on the closed
 * screen, once for the history detail fragment and once for the older ReportFragment.
 */
package belt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.belt.BeltPreDetectionActivity;
import com.calrorio.snoringcare.index.belt.BeltSearchingActivity;
import com.calrorio.snoringcare.index.beltReport.BeltHistoryReportActivity;
import com.calrorio.snoringcare.widget.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.belt.DataHub;
import app.belt2.BeltGuideFragment;
import app.report3.ReportFragment;
import app.report3.SleepDetailFragment;
import app.sensor.control.ServiceRegistry;
import app.sleep.SleepReport;
import newreport.NewReportFragment;

@RunWith(RobolectricTestRunner.class)
public class BeltReportScreensTest {

    /** Guide tab: settings without a belt leads to the search; end of a night: toReport=go shows the handed-over v2 report */
    @Test
    public void guideTabAndReportHandOver() {
        // The static hub is cleared first, so a DataHub left by another test in the same process
        // does not count as a belt.
        DataHub.instance = null;
        BeltPreDetectionActivity home = Robolectric.buildActivity(BeltPreDetectionActivity.class).setup().get();
        assertTrue(home.currentFragment instanceof BeltGuideFragment);
        home.findViewById(R.id.setting_button).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(BeltSearchingActivity.class.getName(), search.getComponent().getClassName());
        // The search is opened with reset set to 1; the default of 0 in getIntExtra makes a
        // missing extra fail this check.
        assertEquals(1, search.getIntExtra("reset", 0));

        SleepReport report = new SleepReport();
        report.setReportVersion(2);
        report.setAverageBreathingRate(15);
        report.setNoBreathTimesCount(3);
        report.setNoBreathSecondsCount(42);
        // The report has to sit in the static channel before setup() runs, because the screen
        // picks its fragment while it is being built.
        ServiceRegistry.dataChannel = report;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeltPreDetectionActivity.class).putExtra("toReport", "go");
        BeltPreDetectionActivity done = Robolectric.buildActivity(BeltPreDetectionActivity.class, intent).setup().get();
        assertTrue(done.currentFragment instanceof NewReportFragment);
        TextView summary = done.currentFragment.getView().findViewById(R.id.belt_v2_summary);
        assertEquals(View.VISIBLE, summary.getVisibility());
        // The summary echoes the values set above: an average of 15 breaths, 3 pauses lasting 42
        // seconds in all. startsWith leaves room for any further lines.
        assertTrue(summary.getText().toString().startsWith("平均呼吸：15次/分\n呼吸暂停：3次，共42秒"));
    }

    /** A seek released just before an old-style report closes starts nothing on the closed screen */
    @Test
    public void aSeekReleasedBeforeLeavingStaysStill() throws Exception {
        SleepReport report = new SleepReport();
        // Version 1 selects the older report screens, as the casts to SleepDetailFragment and
        // ReportFragment below rely on.
        report.setReportVersion(1);
        ServiceRegistry.dataChannel = report;
        ActivityController<BeltHistoryReportActivity> history = Robolectric.buildActivity(BeltHistoryReportActivity.class).setup();
        // The reload reaches the history screen as a package-restricted broadcast. It is only
        // delivered when the main looper is idled, and after that currentFragment is the detail
        // fragment.
        history.get().sendBroadcast(new Intent("com.darkbluesleep.snore_belt.reload_report").setPackage(history.get().getPackageName())
                .putExtra("reloadReport", 1).putExtra("beltReportBean", report));
        ShadowLooper.idleMainLooper();
        SleepDetailFragment detail = (SleepDetailFragment) history.get().currentFragment;
        // Each fragment gets a fresh AudioPlayer before the seek; this one has no handler, while
        // the one for ReportFragment is given the fragment's own handler.
        detail.audioPlayer = new AudioPlayer(3, 8000, 4, 2, 640, 1, "none.pcm", history.get(), null);
        releaseThenLeave(detail.progressSeekBar, history);
        assertFalse(detail.playing);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeltPreDetectionActivity.class).putExtra("toReport", "go");
        ActivityController<BeltPreDetectionActivity> home = Robolectric.buildActivity(BeltPreDetectionActivity.class, intent).setup();
        ReportFragment old = (ReportFragment) home.get().currentFragment;
        old.audioPlayer = new AudioPlayer(3, 8000, 4, 2, 640, 1, "none.pcm", home.get(), old.handler);
        releaseThenLeave(old.seekBar, home);
        assertFalse(old.playing);
    }

    /** Releases the seek bar, then leaves the screen within the second the seek waits for. */
    public static void releaseThenLeave(SeekBar bar, ActivityController<?> screen) throws InterruptedException {
        // Start and stop tracking are called in that order, as a real drag would, so the stop
        // handler sees a completed seek.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        listener.onStopTrackingTouch(bar);
        // 600 ms before leaving and 500 ms after it put 1.1 s between the release and the final
        // idle. That is past the one-second wait of the seek, and the destroy falls inside that
        // wait.
        Thread.sleep(600);
        screen.pause().stop().destroy();
        Thread.sleep(500);
        // Moving the main looper one second forward runs anything the release posted with a delay,
        // so a start aimed at the destroyed screen would run here and set playing.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }
}
