/*
 * Covers the detection service and its two save tasks. Creating the service reaches a signing
 * check that throws after the foreground notification is already posted, so the detector stays
 * null. The other tests give the service a detector from RecordingChainTest.behindCheck fed with
 * ten snores. They then run PeriodicReportSaveTask and ReportSaveTask directly on the test thread
 * and check the database row, the wave file, the status channel and which screen opens next. A
 * one-hour session leads to the temporary report, a four-hour one to an upload and the
 * pre-detection screen.
 */
package detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import app.report2.PeriodicReportSaveTask;
import app.report2.ReportSaveTask;
import app.sensor.control.ServiceRegistry;
import com.calrorio.snoringcare.index.StartDetectionActivity;
import com.calrorio.snoringcare.index.report.SnoreTempReportActivity;
import com.calrorio.snoringcare.service.snore.DetectionService;
import java.io.File;
import java.nio.file.Files;
import com.calrorio.snoringcare.index.SnorePreDetectionActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import sleep.snore.SnoreReport;
import snore.storage.SnoreReportStore;
import reports.ReportServer;
import snoring.SnoringRecognizer;

/** The detection service, its 30-minute row and the final save. */
@RunWith(RobolectricTestRunner.class)
public class DetectionServiceTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Only the user id is stored; the saved row's uid is checked against it.
        context.getSharedPreferences("snore_shared_xml", 0).edit().putString("SC_APIUID", "42").commit();
        // Drops the cached store so each test works on a new one.
        SnoreReportStore.instance = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void startsInTheForegroundAndReachesTheSigningCheck() {
        ServiceController<DetectionService> controller = Robolectric.buildService(DetectionService.class);
        // create is expected to throw; the catch checks the top stack frame, so only a refusal
        // thrown from that class passes.
        try {
            controller.create();
            fail("the signing check refuses a build without the maker's certificate");
        } catch (Exception expected) {
            // refused by the check that SnoringRecognizer's constructor runs
            assertEquals("app.signature.SignatureChecker", expected.getStackTrace()[0].getClassName());
        }
        // The notification is read after the failure, so startForeground has already run by then,
        // with id 17 on channel dbs_fore_service0.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(17, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals("鼾声护理", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("dbs_fore_service0", notification.getChannelId());
        // The detector field is left null because its construction threw.
        assertNull(controller.get().detector);
    }

    /** A detector behind the check that has heard 10 snores. */
    SnoringRecognizer heardSnores() throws Exception {
        // Sets the report's startTime to now, then feeds the audio processor 320 frames of 1024
        // samples: 150 Hz bursts of amplitude 3000, ten of 10 frames each, 28 frames apart from
        // frame 20, so the last burst ends at frame 20 + 9 x 28 + 10 = 282.
        SnoringRecognizer detector = RecordingChainTest.behindCheck(context);
        ((SnoreReport) ReflectionHelpers.getField(detector, "osahsReportBean")).startTime = System.currentTimeMillis();
        short[] pcm = Pcm.make(320, 150, 3000, Pcm.snores(10, 10, 28));
        short[] frame = new short[Pcm.FRAME];
        // Each frame is copied into one reused buffer of frame size before it is processed.
        for (int f = 0; f < 320; f++) {
            System.arraycopy(pcm, f * Pcm.FRAME, frame, 0, Pcm.FRAME);
            detector.audioProcessor.process(frame, detector.osahsProcessor);
        }
        return detector;
    }

    /**
     * Returns every row of osahsReport; the cursor is not closed here.
     */
    Cursor row() {
        return SnoreReportStore.getInstance(context).database.query("osahsReport", null, null, null, null, null, null);
    }

    @Test
    public void periodicRowAndFinalSaveLandInSnoreDbAndOpenTheTemporaryReport() throws Exception {
        DetectionService service = Robolectric.buildService(DetectionService.class).get();
        service.detector = heardSnores();

        new PeriodicReportSaveTask(service).run();
        // The periodic task's row can appear after run returns, so the table is polled for up to
        // 100 x 50 ms = 5 s.
        for (int i = 0; i < 100 && row().getCount() == 0; i++) {
            Thread.sleep(50);
        }
        Cursor c = row();
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getCount());
        // The periodic row is still status 0 (unfinished), carries the stored uid, 10 snores, a
        // duration of 32 and one comma-separated wave entry per snore.
        assertEquals(0, c.getInt(c.getColumnIndex("reportStatus")));
        assertEquals(42, c.getInt(c.getColumnIndex("uid")));
        assertEquals(10, c.getInt(c.getColumnIndex("snoreCount")));
        assertEquals(32, c.getInt(c.getColumnIndex("snoreDuration")));
        assertEquals(10, c.getString(c.getColumnIndex("waveData")).split(",").length);

        // the final save, with the detecting screen open for an hour
        StartDetectionActivity activity = Robolectric.buildActivity(StartDetectionActivity.class).create().get();
        // Backdates the screen's start by 3600000 ms, one hour, a session that ends at the
        // temporary report.
        activity.startTime = System.currentTimeMillis() - 3600000L;
        boolean[] done = {false};
        // The callback sets done and is checked right after run, so run calls it before returning.
        new ReportSaveTask(service, () -> done[0] = true).run();
        assertTrue(done[0]);
        c = row();
        assertTrue(c.moveToFirst());
        // The same single row is now status 1.
        assertEquals(1, c.getInt(c.getColumnIndex("reportStatus")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnoreTempReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, ServiceRegistry.statusChannel.getSnoreCount());
        File wave = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "wavSnoreFile.txt");
        assertEquals(10, new String(Files.readAllBytes(wave.toPath()), "UTF-8").trim().split(",").length);
    }

    @Test
    public void aSessionOfThreeHoursIsUploadedAndOpensTheFinalReport() throws Exception {
        // Logs in on the test server before the save, which uploads this session.
        ReportServer.login(context, "13800000007");
        DetectionService service = Robolectric.buildService(DetectionService.class).get();
        service.detector = heardSnores();
        StartDetectionActivity activity = Robolectric.buildActivity(StartDetectionActivity.class).create().get();
        // Four hours back, a session long enough to be uploaded; it opens the pre-detection screen
        // with to_report 1 instead of the temporary report.
        activity.startTime = System.currentTimeMillis() - 4 * 3600000L;
        new ReportSaveTask(service, () -> { }).run();
        // The upload's answer comes back on another thread, so the test waits until an activity
        // has been started.
        ReportServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnorePreDetectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("to_report", 0));
        assertEquals(10, ServiceRegistry.statusChannel.getSnoreCount());
        // the server keeps the report: the report list's newest entry
        String list = ReportServer.answer(listener -> androidx.appcompat.widget.j_2.listReports(context, 1, 1, listener));
        assertEquals(10, new JSONObject(list).getJSONArray("list").getJSONObject(0).getInt("snore_count"));
    }
}
