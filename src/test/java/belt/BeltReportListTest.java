/*
 * Drives a belt report through the app's network layer against the local SnoreServer. The login
 * helper runs the captcha sign-in and stores the returned uid and token in preferences. The test
 * then uploads a wave file and saves a version 2 report that points at it. It opens the report
 * list and follows the first row into the history screen. The static helpers await, into and login
 * are also called from BeltNightTest, so a change to how they wait or collect answers changes
 * those tests too.
 */
package belt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.beltReport.AntiReportListActivity;
import com.calrorio.snoringcare.index.beltReport.BeltHistoryNewReportActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.download.PrefsHelper;
import app.http.LocalServer;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.net2.ReportApi;
import app.server.SnoreServer;
import app.sleep.SleepReport;
import listener.StringIntListener;
import newreport.NewReportFragment;

@RunWith(RobolectricTestRunner.class)
public class BeltReportListTest {

    /**
     * Polls the condition up to 500 times; each round drains the main looper and then sleeps 10
     * ms, which gives background work about five seconds. A condition that is already true returns
     * before any idling, and one still false after the last round fails the test with this
     * message.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /**
     * Turns a StringIntListener into a result collector: each onValueRemoved call appends its key
     * string, and the callers count each one as an answer. onValueUpdated is ignored, so a caller
     * waiting on the list size fails in await instead of going on without an answer.
     */
    static StringIntListener into(List<String> ok) {
        return new StringIntListener() {
            public void onValueUpdated(String key, int value) { }
            public void onValueRemoved(String key, int value) { ok.add(key); }
        };
    }

    /** Logs the phone number in as LoginVerificationActivity does: the code the server printed, then uid and token stored. */
    static void login(Application app, String phone) throws Exception {
        SnoreServer.start(0);
        // The code request carries the phone number AES-encrypted under the server's captcha key
        // and then Base64-encoded. The verify request below sends the number in plain text
        // together with the code.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SnoreServer.CAPTCHA_KEY.getBytes("utf-8"), "AES"));
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", java.util.Base64.getEncoder().encodeToString(cipher.doFinal(phone.getBytes("utf-8"))));
        List<String> sent = new ArrayList<>(), verified = new ArrayList<>();
        ApiClient.getInstance().getRequest(app, ApiUrls.captchaLoginGetUrl, params, into(sent));
        // One collected answer means the code request was served; the code itself is read from the
        // server through codeFor, not taken from that answer.
        await(() -> sent.size() == 1);
        params.put("mobile", phone);
        params.put("captcha", SnoreServer.codeFor(phone));
        ApiClient.getInstance().getPagedRequest(app, ApiUrls.captchaLoginVerifyUrl, params, into(verified));
        await(() -> verified.size() == 1);
        // The first verify answer is parsed as JSON; getString throws JSONException when uid or
        // token is absent, which fails the login instead of storing partial credentials.
        JSONObject data = new JSONObject(verified.get(0));
        PrefsHelper.putString(app, "SC_APIUID", data.getString("uid"));
        PrefsHelper.putString(app, "SC_APITOKEN", data.getString("token"));
    }

    /** A saved belt report is listed by date; opening it shows the v2 report of that date */
    @Test
    public void listedReportOpensByDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login(app, "13700000021");
        List<String> saved = new ArrayList<>();

        // The wave file is put on the local server before the report is saved, so the report's
        // waveDataPath names content that exists: a header line followed by two status entries.
        String wave = "http://storage.example/release/snorebelt/antiWaveMsgFiles/waveMsgJ21.txt";
        LocalServer.client().newCall(new okhttp3.Request.Builder().url(wave)
                .put(okhttp3.RequestBody.create("status\n0_1,\n0_0,\n", okhttp3.MediaType.parse("text/plain"))).build()).execute().close();
        SleepReport report = new SleepReport();
        report.setWaveDataPath(wave);
        report.setRecordDate("2026-12-01");
        // Start and stop lie 25,200,000 ms apart, a seven-hour night; the start value is what the
        // last assertion uses to identify this report.
        report.setStartTime(1796079600000L);
        report.setStopTime(1796104800000L);
        report.setSnoreCount(12);
        report.setReportVersion(2);
        report.setAverageBreathingRate(16);
        // The save answers through into(saved), so one collected key marks it done before the list
        // screen is opened.
        ReportApi.saveReport(app, report, into(saved));
        await(() -> saved.size() == 1);

        AntiReportListActivity list = Robolectric.buildActivity(AntiReportListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listview);
        // The list fills asynchronously, so the test waits until the adapter holds more than one
        // entry before it builds the first row.
        await(() -> listView.getAdapter().getCount() > 1);
        android.view.View row = listView.getAdapter().getView(0, null, listView);
        // The row shows the record date with slashes, while the intent from the click carries it
        // in the stored dashed form.
        assertEquals("2026/12/01", ((TextView) row.findViewById(R.id.startTime)).getText().toString());
        listView.performItemClick(row, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(BeltHistoryNewReportActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2026-12-01", open.getStringExtra("report_date"));
        BeltHistoryNewReportActivity history = Robolectric.buildActivity(BeltHistoryNewReportActivity.class, open).setup().get();
        await(() -> history.currentFragment instanceof NewReportFragment);
        // Matching the saved start time shows that the fragment holds this very report, not just
        // any report of the same date.
        assertEquals(1796079600000L, ((NewReportFragment) history.currentFragment).reportData.getStartTime());
    }
}
