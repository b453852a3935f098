/*
 * Helpers shared by the report tests. login starts the SnoreServer, asks it for a code with the
 * encrypted phone number, verifies that code and stores the uid and token the app's requests read.
 * add and call send requests, and answer turns their listener callbacks into a returned string by
 * idling the main looper until a callback fires. login must run before add or call, so that those
 * requests carry a valid account.
 */
package reports;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.widget.j_2;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.download.PrefsHelper;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.report.SleepRecord;
import app.server.SnoreServer;
import listener.StringIntListener;

/** Signs a user in on the server stand-in and posts reports through the app's own ApiClient. */
public class ReportServer {

    /** Runs the main looper until the condition holds (answers and downloads arrive by the main thread). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, about five seconds plus the time spent
        // idling.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The final check turns a timeout into a test failure instead of a silent return.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /**
     * A failed request does not throw; it returns "error: " followed by the message, so callers
     * that parse the reply fail only when parsing.
     */
    static String call(Context context, String url, Map<String, String> params) throws Exception {
        return answer(listener -> ApiClient.getInstance().request(context, url, params, listener));
    }

    /** Posts a snore report as the app uploads it at the end of a night. */
    static SleepRecord add(Context context, long end, float ahi, float ai, float hi, int count, int decibel, int snoreMinutes, int severity)
            throws Exception {
        SleepRecord report = new SleepRecord();
        // The night starts 28800000 ms (8 hours) before end, matching the sleep duration of 480
        // minutes.
        report.setReportStartTime(end - 28800000L);
        report.setReportStopTime(end);
        report.setSleepDuration(480);
        report.setAHI(ahi);
        report.setAI(ai);
        report.setHI(hi);
        report.setSnoreCount(count);
        report.setSnoreDecibel(decibel);
        report.setSnoreDuration(snoreMinutes);
        report.setSeverity(severity);
        // Each upload gets a fresh Activity to serve as its context.
        Activity activity = Robolectric.setupActivity(Activity.class);
        answer(listener -> j_2.uploadReport(activity, report, listener));
        return report;
    }

    /**
     * onValueRemoved is treated as the success path and onValueUpdated as the failure path, the
     * same mapping ApiClientTest relies on.
     */
    public static String answer(java.util.function.Consumer<StringIntListener> request) throws Exception {
        String[] answer = new String[1];
        request.accept(new StringIntListener() {
            @Override
            public void onValueRemoved(String value, int code) {
                answer[0] = value;
            }

            @Override
            public void onValueUpdated(String value, int code) {
                // The prefix makes a failure non-null even when its message is null, so the wait
                // below still ends.
                answer[0] = "error: " + value;
            }
        });
        // A success that delivers null never ends the wait and fails as a timeout.
        await(() -> answer[0] != null);
        return answer[0];
    }

    public static void login(Context context, String mobile) throws Exception {
        SnoreServer.start(0);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The shared key's UTF-8 bytes are used directly as the AES key, so init throws unless
        // they are 16, 24 or 32 bytes long.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SnoreServer.CAPTCHA_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal(mobile.getBytes(StandardCharsets.UTF_8)));
        // The reply to the code request is ignored; the server keeps the code, and codeFor reads
        // it back.
        call(context, ApiUrls.captchaLoginGetUrl, map("mobile", encrypted));
        // Verification sends the number in plain text; a failed reply starts with "error:" and
        // makes the JSON parse throw.
        JSONObject user = new JSONObject(call(context, ApiUrls.captchaLoginVerifyUrl,
                map("mobile", mobile, "captcha", SnoreServer.codeFor(mobile))));
        PrefsHelper.putString(context, "SC_APIUID", user.getString("uid"));
        PrefsHelper.putString(context, "SC_APITOKEN", user.getString("token"));
        // These three keys reproduce the state that a login through the screens leaves behind.
        PrefsHelper.putString(context, "SC_LOGIN_FLAG", "1");
    }

    /**
     * The arguments are read as key-value pairs; an odd count throws on the last key, and a
     * repeated key keeps its last value.
     */
    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
