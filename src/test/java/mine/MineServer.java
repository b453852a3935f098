/*
 * Helpers shared by the mine tests: await pumps the Robolectric main looper until a condition
 * holds, and login signs a phone number in through the server's captcha flow and stores the
 * account in prefs. login makes two server calls in order, a code request with the number
 * AES-encrypted and Base64-encoded and then a verify call with the plain number and the code that
 * SnoreServer.codeFor reports. Both answers come through one StringIntListener, where
 * onValueRemoved carries the data and onValueUpdated a failure message.
 */
package mine;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import app.download.PrefsHelper;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.server.SnoreServer;
import listener.StringIntListener;

/** The server stand-in and a login through its code ("SMS"), as LoginVerificationActivity stores it. */
final class MineServer {

    /** Runs the main looper until the condition holds (the HTTP layer answers on the main thread). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, roughly 5 seconds, ending as soon as
        // the condition holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails with this message.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    static void login(Context context, String mobile) throws Exception {
        // The server is started before any request; each login calls start again.
        SnoreServer.start(0);
        // The key is the UTF-8 bytes of CAPTCHA_KEY, whose length must be a valid AES key size or
        // init throws.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SnoreServer.CAPTCHA_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", Base64.getEncoder().encodeToString(cipher.doFinal(mobile.getBytes(StandardCharsets.UTF_8))));
        String[] reply = new String[1];
        StringIntListener listener = new StringIntListener() {
            @Override
            public void onValueUpdated(String msg, int code) {
                // A failure is stored as text as well, so await still ends; at the verify step
                // that text is not JSON, and the parse below throws.
                reply[0] = "failed: " + msg;
            }

            @Override
            public void onValueRemoved(String data, int code) {
                reply[0] = data;
            }
        };
        ApiClient.getInstance().getRequest(context, ApiUrls.captchaLoginGetUrl, params, listener);
        await(() -> reply[0] != null);
        params.clear();
        params.put("mobile", mobile);
        params.put("captcha", SnoreServer.codeFor(mobile));
        // The reply is reset so that the second await waits for the verify answer and not the code
        // answer.
        reply[0] = null;
        ApiClient.getInstance().getPagedRequest(context, ApiUrls.captchaLoginVerifyUrl, params, listener);
        await(() -> reply[0] != null);
        JSONObject user = new JSONObject(reply[0]);
        // The same keys that the app reads hold the account; the login flag is written last.
        PrefsHelper.putString(context, "SC_APIUID", user.getString("uid"));
        PrefsHelper.putString(context, "SC_APITOKEN", user.getString("token"));
        PrefsHelper.putString(context, "SC_MOBILE", mobile);
        PrefsHelper.putString(context, "SC_LOGIN_FLAG", "1");
    }
}
