/*
 * Checks the final report screen, which is opened for a night of three hours or more. night builds
 * a SleepRecord from fixed values, which SnoreTempReportTest also uses. The test hands that record
 * to SnorePreDetectionActivity through ServiceRegistry.statusChannel and checks the shown numbers.
 * It then polls the server through SleepDataApi and FileDownloader until the wave file written
 * before the screen opened can be fetched back from the record's txtUrl.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static reports.ReportServer.await;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import belt.BeltReportScreensTest;

import app.download.FileDownloader;
import app.download.SnoreUtils;
import app.net2.SleepDataApi;
import app.report.SleepRecord;
import app.sensor.control.ServiceRegistry;
import app.snore.report.SnoreReportFragment;
import com.calrorio.snoringcare.index.SnorePreDetectionActivity;
import sleep.snore.SnoreReport;

/** The final report (wave record posted, wave file uploaded). */
@RunWith(RobolectricTestRunner.class)
public class SnoreReportScreensTest {

    static SleepRecord night(long hours) {
        SnoreReport result = new SnoreReport();
        result.stopTime = 1765000000000L;
        // The start time lies the given number of hours before the fixed stop time; night(4) gives
        // 14400000 ms.
        result.startTime = result.stopTime - hours * 3600000L;
        // snoreTime is 1800000 ms, 30 minutes; a count of 600 snores and ai 3, which shows as
        // "3.0".
        result.snoreTime = 30 * 60000;
        result.snoreCount = 600;
        result.snoreDecibel = 52;
        result.ai = 3;
        result.hi = 4;
        result.ahi = 7;
        result.snoreEvents = new ArrayList<>();
        return new SleepRecord(result);
    }

    @Test
    public void finalReportPostsTheWaveRecordAndUploadsTheWaveFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReportServer.login(app, "13800000018");
        File wave = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "wavSnoreFile.txt");
        // The screen picks the wave text up from this fixed file name in the documents directory.
        SnoreUtils.writeStringToFile("60000_3,120000_4,", wave, false);
        SleepRecord record = night(4);
        record.setSnorePcmLocalPath("/sdcard/night.pcm");

        // what ReportAdviceCallback opens after the upload of a night of 3 hours or more
        ServiceRegistry.statusChannel = record;
        ActivityController<SnorePreDetectionActivity> screen = Robolectric.buildActivity(SnorePreDetectionActivity.class,
                new Intent(app, SnorePreDetectionActivity.class).putExtra("to_report", 1)).setup();
        SnoreReportFragment report = screen.get().reportFragment;
        assertEquals("3.0", report.aiView.getText().toString());
        BeltReportScreensTest.releaseThenLeave(report.progressBar, screen);
        assertFalse(report.playing);

        // the app's own lookup finds the posted record, and its txtUrl serves the uploaded wave file
        String content = "";
        // The post and the upload run in the background, so the check retries up to 20 times, with
        // a 100 ms pause after each round.
        for (int i = 0; i < 20 && !content.trim().equals("60000_3,120000_4,"); i++) {
            String[] url = new String[2];
            SleepDataApi.loadReportByEndTime(app, record.getReportStopTime(), new SleepDataApi.SleepDataCallback() {
                @Override
                public void onSuccess(String info, String txtUrl, String local) {
                    url[0] = txtUrl;
                    // The second slot marks that an answer came at all, so the wait also ends
                    // after onFail.
                    url[1] = "answered";
                }

                @Override
                public void onFail(String info) {
                    url[1] = "answered";
                }
            });
            await(() -> url[1] != null);
            File copy = new File(app.getCacheDir(), "copy.txt");
            boolean[] done = new boolean[1];
            // When no URL came back, " " is passed, so the download ends through onError rather
            // than with a null URL.
            FileDownloader.getInstance().download(url[0] == null ? " " : url[0], copy.getPath(), new FileDownloader.DownloadListener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onComplete() {
                    done[0] = true;
                }

                @Override
                public void onError() {
                    done[0] = true;
                }
            });
            await(() -> done[0]);
            // A copy that does not exist counts as empty content and leads to another round.
            content = copy.exists() ? new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8) : "";
            Thread.sleep(100);
        }
        assertEquals("60000_3,120000_4,", content.trim());
    }
}
