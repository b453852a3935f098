package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.FileDownloader;
import app.report.SleepRecord;
import com.calrorio.snoringcare.reportcompared.view.SnoreArgumentTrendView;
import com.calrorio.snoringcare.widget.AudioPlayer;
import model.ReportRecord;

/** The rules the report screens rest on: units, the download fallback, the player's messages, the chart scale. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    @Test
    public void recoveredRowKeepsSecondsAndBlankWaveUrlFails() throws Exception {
        ReportRecord row = new ReportRecord();
        row.startTime = 0;
        row.stopTime = 8 * 3600000L;
        row.snoreDuration = 7260; // the osahsReport row keeps seconds
        assertEquals(121, new SleepRecord(row).getSnoreDuration());
        assertEquals(480, new SleepRecord(row).getSleepDuration());

        // SleepDataApi's failure hands on " " as the url: the download must end in onError
        boolean[] failed = new boolean[1];
        FileDownloader.getInstance().download(" ", new File(RuntimeEnvironment.getApplication().getCacheDir(), "x").getPath(),
                new FileDownloader.DownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError() {
                        failed[0] = true;
                    }
                });
        ReportServer.await(() -> failed[0]);
    }

    @Test
    public void playerReportsLengthProgressEndAndMissingFile() throws Exception {
        List<String> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what + ":" + msg.arg1);
            }
        };
        File pcm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "three.pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(new byte[2048 * 3]);
        }
        int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        new AudioPlayer(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size,
                AudioTrack.MODE_STREAM, pcm.getPath(), null, handler).playFrom(1);
        new AudioPlayer(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size,
                AudioTrack.MODE_STREAM, pcm.getPath() + ".gone", null, handler).playFrom(0);
        ReportServer.await(() -> got.size() == 5);
        assertEquals(Arrays.asList("10:3", "11:2", "11:3", "12:0", "13:0"), got);
    }

    @Test
    public void trendScaleStaysPutAcrossRedraws() {
        SnoreArgumentTrendView trend = new SnoreArgumentTrendView(Robolectric.setupActivity(android.app.Activity.class), null);
        trend.setArrayListValue(new ArrayList<>(Arrays.asList(1200, 0, 0, 0, 0, 0, 0)));
        trend.setArrayListDate(new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f", "g")));
        trend.layout(0, 0, 700, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(700, 300, Bitmap.Config.ARGB_8888));
        trend.draw(canvas);
        trend.draw(canvas);
        assertEquals(1500f, trend.maxValue, 0);
        assertTrue(trend.points[1][0] < trend.points[1][1]);
    }
}
