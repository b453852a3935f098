/*
 * Builds one night on the server, with a snore report, its wave record and a belt report, each
 * backed by a text file uploaded through WavExporter. It then opens the report tab, taps points on
 * the snore and belt trend charts, and follows the comparison screen. upload and tap are also used
 * from other tests. All waits idle the main looper through ReportServer.await. The data must be
 * posted before MainActivity is built, because the chooser's report lists are loaded when the tab
 * opens.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static reports.ReportServer.await;
import static reports.ReportServer.call;
import static reports.ReportServer.map;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.download.SnoreUtils;
import app.net.ApiUrls;
import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.reportcompared.ComparedReportActivity;
import com.calrorio.snoringcare.reportcompared.view.AntiSnoreReportView;
import com.calrorio.snoringcare.reportcompared.view.SnoreArgumentTrendView;
import com.calrorio.snoringcare.reportcompared.view.SnoreIndicatorsPkView;
import com.calrorio.snoringcare.reportcompared.view.SnoreReportView;
import report.ReportChooserView;
import wav.WavExportListener;
import wav.WavExporter;

/** The report tab's two 7-point trends; one point of each opens the comparison. */
@RunWith(RobolectricTestRunner.class)
public class ReportCompareTest {

    static void upload(Application app, String key, String text) throws Exception {
        // One scratch file in the documents directory serves every upload; only its text changes
        // from call to call.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "upload.txt");
        SnoreUtils.writeStringToFile(text, file, false);
        // A one-element array lets the anonymous listener flip a flag that the enclosing method
        // can still read.
        boolean[] done = new boolean[1];
        // Only onSuccess sets the flag, so a failed export leaves it false and await fails with
        // "no answer in time".
        WavExporter.export(app, key, file.getPath(), new WavExportListener() {
            @Override
            public void onSuccess(String k) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    static void tap(SnoreArgumentTrendView trend, int slot) {
        // The chart is drawn once into an offscreen bitmap of its own size, so the fields the tap
        // reads are filled before the touch.
        trend.draw(new Canvas(Bitmap.createBitmap(trend.getWidth(), trend.getHeight(), Bitmap.Config.ARGB_8888)));
        // This aims at the centre of the slot: with deviation 100, slot 6 gives 100*6 + 50 = 650.
        float x = trend.deviation * slot + trend.deviation / 2f;
        // Only an ACTION_DOWN is sent, 10 pixels above the bottom edge.
        trend.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, trend.getHeight() - 10, 0));
    }

    @Test
    public void pickASnoreAndABeltReportAndCompare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReportServer.login(app, "13800000020");
        // A fixed end time keeps the formatted dates the same on every run.
        long end = 1765000000000L;
        // The count 820 passed here is what the comparison screen shows for the first report.
        ReportServer.add(app, end, 12.5f, 4f, 8.5f, 820, 55, 150, 1);
        upload(app, "release/wave20.txt", "600000_3,1200000_5,");
        // The wave record links this report's end time to the uploaded text; its date is end
        // formatted as yyyy-MM-dd, and it has no audio path.
        call(app, ApiUrls.SAVE_WAVE_MSG, map("url", "", "txtUrl", "http://storage.example/release/wave20.txt",
                "waveDate", DateFormat.format("yyyy-MM-dd", end).toString(), "reportEndTimeStamp", "" + end, "snoreAudioLocalPath", ""));
        // The belt file's timestamps are built from end minus one hour (3600000 ms).
        upload(app, "release/belt20.txt", "1_0_0_" + (end - 3600000L) + "_1,\n600000_5000,\n" + (end - 3600000L) + "_10,");
        // The belt night spans 28800000 ms, or 8 hours, ending at end; its snoreCount of 300 and
        // snoreDecibel of 50.5 are checked on the comparison screen.
        call(app, ApiUrls.beltReportSaveUrl, map("reportStartTime", "" + (end - 28800000L), "reportEndTime", "" + end,
                "sleepTime", "28800000", "snoreTime", "3600", "snoreCount", "300", "snoreDecibel", "50.5",
                "recordDate", DateFormat.format("yyyy-MM-dd", end).toString(),
                "waveDataPath", "http://storage.example/release/belt20.txt", "reportVersion", "2"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabReport.performClick();
        // Idling the looper completes the tab switch so the chooser and its containers exist.
        shadowOf(main.getMainLooper()).idle();
        ReportChooserView chooser = main.reportPage;
        SnoreReportView snore = (SnoreReportView) ((ViewGroup) chooser.rootView.findViewById(R.id.snore_report_container)).getChildAt(0);
        AntiSnoreReportView belt = (AntiSnoreReportView) ((ViewGroup) chooser.rootView.findViewById(R.id.anti_snore_report_container)).getChildAt(0);
        // Each chart holds exactly one report, so only slot 0 of the seven has data.
        await(() -> snore.reportList.size() == 1 && belt.reportList.size() == 1);

        // Slot 6 is the last slot and has no report, so the tap produces a toast instead of a
        // selection.
        tap(snore.trendView, 6); // an empty slot
        assertEquals(app.getString(0x7f0f0112), ShadowToast.getTextOfLatestToast());
        chooser.rootView.findViewById(R.id.to_compared_report_tv).performClick();
        // Comparing with nothing selected is refused with a prompt and starts no screen.
        assertEquals(app.getString(R.string.choose_reports_to_compare), ShadowToast.getTextOfLatestToast());

        tap(snore.trendView, 0);
        tap(belt.trendView, 0);
        await(() -> chooser.selectedSnoreReport != null && chooser.selectedAntiSnoreReport != null);
        // The selected snore report carries the exact text uploaded for wave20.txt.
        assertEquals("600000_3,1200000_5,", chooser.selectedSnoreReport.getBeltWavCollection());
        chooser.rootView.findViewById(R.id.to_compared_report_tv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ComparedReportActivity.class.getName(), next.getComponent().getClassName());

        ComparedReportActivity compared = Robolectric.buildActivity(ComparedReportActivity.class, next).setup().get();
        SnoreIndicatorsPkView count = compared.mSnoreCount;
        assertEquals("820", ((TextView) count.findViewById(R.id.t_report_1)).getText().toString());
        assertEquals("300", ((TextView) count.findViewById(R.id.t_report_2)).getText().toString());
        // The belt decibel of 50.5 shows as 50, not 51, so the fraction is dropped rather than
        // rounded.
        assertEquals("50", ((TextView) compared.mDecibel.findViewById(R.id.t_report_2)).getText().toString());
    }
}
