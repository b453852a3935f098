/*
 * Posts two snore reports a day apart and gives only the newer one a wave record, which points at
 * an uploaded text and a local PCM file. It then walks the history list, switches to the histogram
 * pager and back, and opens each report. With the newer report it plays the recording and stops
 * it. With the older one it checks that the numbers still show while the wave stays empty. Every
 * wait idles the main looper through ReportServer.await.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static reports.ReportServer.await;
import static reports.ReportServer.call;
import static reports.ReportServer.map;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import belt.BeltReportScreensTest;

import app.net.ApiUrls;
import app.snore.report.HistogramPagerFragment;
import app.snore.report.HistoryReportFragment;
import app.snore.report.ReportHistoryFragment;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.report.ReportListActivity;
import com.calrorio.snoringcare.index.report.SnoreReportHistoryActivity;

/** The history list from the server, the histograms, one report with its wave and its recording. */
@RunWith(RobolectricTestRunner.class)
public class ReportHistoryTest {

    @Test
    public void listHistogramsAndOneReportWithWaveAndPlayback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReportServer.login(app, "13800000019");
        // older is end minus 86400000 ms, exactly one day earlier.
        long end = 1765000000000L, older = end - 86400000L;
        // two reports as the app posts them (report/basic/add); only the newer one has a wave record
        ReportServer.add(app, end, 12.5f, 4f, 8.5f, 820, 55, 150, 1);
        // The second report has severity 0, unlike the first, so only row 0 is expected to carry
        // the OSAHS name.
        ReportServer.add(app, older, 2f, 1f, 1f, 100, 45, 20, 0);
        File docs = app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File pcm = new File(docs, "night.pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            // The file holds 10240 zero bytes, five blocks of 2048, which matches the progress
            // maximum of 5 awaited during playback.
            out.write(new byte[2048 * 5]);
        }
        ReportCompareTest.upload(app, "release/wave19.txt", "600000_3,1200000_5,");
        // Only the newer report's wave record carries the PCM path, which the report screen later
        // exposes as pcmLocalPath.
        call(app, ApiUrls.SAVE_WAVE_MSG, map("url", "", "txtUrl", "http://storage.example/release/wave19.txt",
                "waveDate", DateFormat.format("yyyy-MM-dd", end).toString(), "reportEndTimeStamp", "" + end,
                "snoreAudioLocalPath", pcm.getPath()));

        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        ListView listView = ((ReportHistoryFragment) list.currentFragment).listView;
        // A count of 3 means both reports arrived, since the footer is counted as a row.
        await(() -> listView.getAdapter().getCount() == 3); // two rows and the footer
        View row = listView.getAdapter().getView(0, null, listView);
        // Row 0 shows the newer report's date, so the list is ordered newest first.
        assertEquals(DateFormat.format("yyyy/MM/dd", end), ((TextView) row.findViewById(R.id.startTime)).getText().toString());
        assertEquals("疑似患有OSAHS症状", ((TextView) row.findViewById(R.id.reportName)).getText().toString());

        // The top-right button toggles between the list and the histogram pager; the second click
        // at the end returns to the list.
        list.relativeLayoutTopRight.performClick();
        shadowOf(list.getMainLooper()).idle();
        HistogramPagerFragment charts = (HistogramPagerFragment) list.currentFragment;
        assertEquals(3, charts.viewPager.getAdapter().getCount());
        charts.mTabSnoreCount.performClick();
        // The snore-count tab selects page 1 of the pager's three pages.
        assertEquals(1, charts.viewPager.getCurrentItem());
        list.relativeLayoutTopRight.performClick();
        shadowOf(list.getMainLooper()).idle();

        listView.performItemClick(row, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        // The started intent carries the clicked row's index as "item".
        assertEquals(0, open.getIntExtra("item", -1));
        ActivityController<SnoreReportHistoryActivity> screen = Robolectric.buildActivity(SnoreReportHistoryActivity.class, open).setup();
        SnoreReportHistoryActivity one = screen.get();
        HistoryReportFragment report = (HistoryReportFragment) one.currentFragment;
        // fileContent is filled only after the wave text has been downloaded from the record's
        // txtUrl.
        await(() -> "600000_3,1200000_5,".equals(report.fileContent));
        assertEquals("4.0", report.aiText.getText().toString());
        assertEquals(pcm.getPath(), report.pcmLocalPath);

        report.playLayout.performClick();
        await(() -> report.progressBar.getMax() == 5);
        // Setting stopRequested asks the player to stop before the shared helper releases the
        // progress bar and leaves the screen.
        report.player.stopRequested = true;
        BeltReportScreensTest.releaseThenLeave(report.progressBar, screen);
        assertFalse(report.playing);

        // the older report has no wave record: its numbers show, the wave stays empty
        one = Robolectric.buildActivity(SnoreReportHistoryActivity.class, new Intent(app, SnoreReportHistoryActivity.class)
                .putExtra("item", 1)).setup().get();
        HistoryReportFragment plain = (HistoryReportFragment) one.currentFragment;
        Thread.sleep(300);
        await(() -> plain.hiText.getText().length() > 0);
        // The older report's hi of 1f shows as "1.0".
        assertEquals("1.0", plain.hiText.getText().toString());
        // With no wave record, fileContent stays an empty string rather than null.
        assertEquals("", plain.fileContent);
        assertTrue(plain.adviceText.getText().length() > 0);
    }
}
