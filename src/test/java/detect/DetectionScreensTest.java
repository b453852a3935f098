/*
 * Checks the screens before and during a night recording: the pre-detection screen offering to
 * restore an unfinished report, the charging tips screen that gates the start on the microphone
 * permission and memory, and the detecting screen that starts the detection service and stops it
 * on back. setUp stores a user id and login flag and drops the report store's cached instance
 * before each test. Dialogs are found through the fragment manager and answered by calling their
 * listener directly rather than clicking their buttons.
 */
package detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.KeyEvent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.dialog.MessageDialogFragment;
import app.sensor.control.ServiceRegistry;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.ChargingTipsActivity;
import com.calrorio.snoringcare.index.SnorePreDetectionActivity;
import com.calrorio.snoringcare.index.StartDetectionActivity;
import com.calrorio.snoringcare.index.report.SnoreTempReportActivity;
import com.calrorio.snoringcare.service.snore.DetectionService;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import snore.storage.SnoreReportStore;

/** The screens on the way to the night recording. */
@RunWith(RobolectricTestRunner.class)
public class DetectionScreensTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The stored id 42 is the same uid the inserted test row carries.
        app.getSharedPreferences("snore_shared_xml", 0).edit()
                .putString("SC_APIUID", "42").putString("SC_LOGIN_FLAG", "1").commit();
        // Dropping the singleton keeps a store from an earlier test from being reused.
        SnoreReportStore.instance = null;
        // Mounted external storage lets getExternalFilesDir give the documents directory the wave
        // file is written to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The dialog shown last. */
    static MessageDialogFragment dialog(FragmentActivity activity) {
        ShadowLooper.idleMainLooper();
        MessageDialogFragment last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialogFragment) last = (MessageDialogFragment) f;
        }
        return last;
    }

    @Test
    public void preDetectionOffersTheInterruptedSessionAndRestoresIt() throws Exception {
        // A row with reportStatus 0 for uid 42 is the unfinished session; its seven snores and its
        // wave data are what the restore should carry over.
        ContentValues row = new ContentValues();
        row.put("reportStatus", 0);
        row.put("uid", "42");
        row.put("reportStartTime", 1000L);
        row.put("reportStopTime", 61000L);
        row.put("snoreCount", 7);
        row.put("waveData", "5000_3000,");
        SnoreReportStore.getInstance(app).database.insert("osahsReport", null, row);

        SnorePreDetectionActivity activity = Robolectric.buildActivity(SnorePreDetectionActivity.class).setup().get();
        assertTrue(activity.detectionFragment.isAdded());
        // Confirming the offer marks the row finished with status 1, opens the temporary report,
        // puts the count 7 into the status channel and writes the row's wave data to the documents
        // file.
        dialog(activity).listener.onConfirm();
        Cursor c = SnoreReportStore.getInstance(app).database.query("osahsReport", null, null, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(c.getColumnIndex("reportStatus")));
        assertEquals(SnoreTempReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, ServiceRegistry.statusChannel.getSnoreCount());
        File wave = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "wavSnoreFile.txt");
        assertEquals("5000_3000,", new String(Files.readAllBytes(wave.toPath()), "UTF-8").trim());

        // the charging tips panel of the detection tab
        activity.detectionFragment.tipsLayout.performClick();
        assertEquals(ChargingTipsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chargingTipsAsksForTheMicrophoneAndChecksMemory() {
        ChargingTipsActivity activity = Robolectric.buildActivity(ChargingTipsActivity.class).setup().get();
        // Without RECORD_AUDIO granted, the start button only shows a dialog and starts nothing.
        activity.findViewById(R.id.charging_start_button).performClick();
        assertNotNull(dialog(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 100 MiB available: 100 x 1024 x 1024 = 104857600 bytes.
        memory.availMem = 100L * 1024 * 1024;
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setMemoryInfo(memory);
        // A new activity is built so the second press runs with the permission granted and the
        // memory info set.
        activity = Robolectric.buildActivity(ChargingTipsActivity.class).setup().get();
        activity.findViewById(R.id.charging_start_button).performClick();
        // Confirming the dialog opens the detecting screen and finishes this one.
        dialog(activity).listener.onConfirm();
        assertEquals(StartDetectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detectingScreenStartsTheServiceAndBackStopsIt() {
        StartDetectionActivity activity = Robolectric.buildActivity(StartDetectionActivity.class).setup().get();
        // Building the detecting screen starts the service, registers the screen as the service's
        // detection activity and shows a timer at zero.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DetectionService.class.getName(), service.getComponent().getClassName());
        assertEquals(activity, DetectionService.detectionActivity);
        assertEquals("00 : 00 : 00", activity.timeText.getText().toString());

        // Back is sent as a key-down straight to onKeyDown; it shows the exit dialog instead of
        // leaving.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MessageDialogFragment exit = dialog(activity);
        assertEquals(activity.getString(R.string.exit_app), exit.title);
        // Confirming sets stopRequested, stops the service and returns to the pre-detection
        // screen.
        exit.listener.onConfirm();
        assertTrue(activity.stopRequested);
        assertEquals(DetectionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(SnorePreDetectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
