/*
 * Checks the temporary report of a two-hour night. It writes the wave file, stores a temporary
 * audio path and hands the record over through ServiceRegistry.statusChannel. It then checks the
 * shown values and the shop dialog. Finally it presses back and clicks t0 in the dialog that
 * appears, then verifies that the stored path and the wave file are cleared and that the
 * pre-detection screen is opened.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import belt.BeltReportScreensTest;

import app.dialog.MessageDialogFragment;
import app.dialog.ShopDialogFragment;
import app.download.PrefsHelper;
import app.download.SnoreUtils;
import app.sensor.control.ServiceRegistry;
import app.snore.report.SnoreReportFragment2;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.SnorePreDetectionActivity;
import com.calrorio.snoringcare.index.report.SnoreTempReportActivity;

/** The temporary report of a night under 3 hours; back confirms and clears it. */
@RunWith(RobolectricTestRunner.class)
public class SnoreTempReportTest {

    @Test
    public void temporaryReportShowsTheNightAndBackClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File wave = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "wavSnoreFile.txt");
        // This wave text must come back unchanged as the fragment's waveDataLine.
        SnoreUtils.writeStringToFile("60000_3,", wave, false);
        // A non-empty value here lets the test prove afterwards that the path was cleared.
        PrefsHelper.putString(app, "TEMP_AUDIO_LOCAL_PATH", "/sdcard/night.pcm");
        // what ReportSaveTask hands over for a night of 2 hours
        ServiceRegistry.statusChannel = SnoreReportScreensTest.night(2);

        ActivityController<SnoreTempReportActivity> screen = Robolectric.buildActivity(SnoreTempReportActivity.class).setup();
        SnoreTempReportActivity activity = screen.get();
        SnoreReportFragment2 report = (SnoreReportFragment2) activity.currentFragment;
        assertEquals("3.0", report.aiText.getText().toString());
        assertEquals("60000_3,", report.waveDataLine.trim());
        // more than 500 snores: the shop dialog
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShopDialogFragment));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling the looper lets the dialog fragment opened by the back key be attached before it
        // is searched for.
        shadowOf(activity.getMainLooper()).idle();
        MessageDialogFragment confirm = (MessageDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageDialogFragment).findFirst().get();
        confirm.getDialog().findViewById(R.id.t0).performClick();
        // The stored path is now empty, as read through getString2.
        assertEquals("", PrefsHelper.getString2(app, "TEMP_AUDIO_LOCAL_PATH"));
        // The wave file still exists but holds no text after the click.
        assertEquals("", new String(java.nio.file.Files.readAllBytes(wave.toPath())).trim());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnorePreDetectionActivity.class.getName(), next.getComponent().getClassName());
        BeltReportScreensTest.releaseThenLeave(report.progressBar, screen);
        assertFalse(report.playing);
    }
}
