/*
 * Drives the login screens against a local SnoreServer, started once per class on a port the
 * system picks. The first test follows a new user from phone entry through a wrong and then a
 * right verification code to the main screen's mine tab. The second seeds a logged-in account the
 * server has never issued and checks that MainActivity's start-up check wipes it. Replies arrive
 * on the main looper, so every wait goes through ApiClientTest.await, which idles that looper
 * until its condition holds or about five seconds pass.
 */
package net;

import static net.ApiClientTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.download.PrefsHelper;
import app.server.SnoreServer;
import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.login.LoginActivity;
import com.calrorio.snoringcare.login.LoginVerificationActivity;

/** Login with a code from the server stand-in, re-login when the server says the login expired. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The base address it returns is not kept here; the tests only need the server to be
        // running.
        SnoreServer.start(0);
    }

    @Test
    public void newUserLogsInWithTheCodeTheServerSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement box is ticked before any login attempt, so the refusal below comes from
        // the empty phone number.
        login.findViewById(R.id.iv_agreement).performClick();
        login.findViewById(R.id.login_button).performClick();
        assertEquals("号码输入错误！", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the number check stopped the flow before the verification
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        String phone = "13912345678";
        ((EditText) login.findViewById(R.id.phone_input)).setText(phone);
        login.findViewById(R.id.login_button).performClick();
        // The verification screen is built from this exact intent, so whatever the login screen
        // put into it reaches that screen.
        Intent toCode = shadowOf(login).getNextStartedActivity();
        LoginVerificationActivity verify = Robolectric.buildActivity(LoginVerificationActivity.class, toCode).setup().get();

        // the number goes out encrypted with the native key; the server decrypts it and "sends" the code
        verify.findViewById(R.id.login_resend_button).performClick();
        // Waiting for this toast ensures the server has created the code before codeFor reads it.
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = SnoreServer.codeFor(phone);
        EditText codeInput = verify.findViewById(R.id.code_input);
        // This picks a code that can never match the real one: if the server's code is 111111 it
        // sends 222222, otherwise 111111.
        codeInput.setText(code.equals("111111") ? "222222" : "111111");
        verify.findViewById(R.id.login_verify_button).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must leave the verification screen open for another try.
        assertFalse(verify.isFinishing());

        codeInput.setText(code);
        verify.findViewById(R.id.login_verify_button).performClick();
        // The screen finishing is the only signal of a successful verification that this test
        // waits on.
        await(verify::isFinishing);
        SharedPreferences sp = verify.getSharedPreferences("snore_shared_xml", 0);
        // The flag sits in the "snore_shared_xml" preferences, the same file the second test
        // expects to find empty.
        assertEquals("1", sp.getString("SC_LOGIN_FLAG", ""));
        Intent toMain = shadowOf(verify).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // the main screen's mine tab shows the account the server keeps (a new user has no nickname yet)
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        main.findViewById(R.id.home_setting).performClick();
        // The nickname view is checked for null first, since it may not exist until the tab's
        // content has loaded.
        await(() -> main.findViewById(R.id.nickname) != null
                && "昵称未设置".equals(((TextView) main.findViewById(R.id.nickname)).getText().toString()));
    }

    @Test
    public void expiredLoginClearsTheAccountAndOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The uid and token are values the server never issued, so the server treats this login as
        // expired.
        PrefsHelper.putString(app, "SC_LOGIN_FLAG", "1");
        PrefsHelper.putString(app, "SC_APIUID", "777");
        PrefsHelper.putString(app, "SC_APITOKEN", "old");
        File head = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "head.jpg");
        // createNewFile returns true only if the file did not exist before, so the exists() check
        // below can only fail through deletion.
        assertTrue(head.createNewFile());
        // MainActivity checks the login on start; the server no longer knows this token
        Robolectric.buildActivity(MainActivity.class).setup();
        // peek leaves the intent in place, so this condition can be polled again on every round of
        // the wait.
        await(() -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && started.getComponent() != null
                    && LoginActivity.class.getName().equals(started.getComponent().getClassName());
        });
        // The whole preferences file must be empty, not just the three login keys.
        assertTrue(app.getSharedPreferences("snore_shared_xml", 0).getAll().isEmpty());
        assertFalse(head.exists());
    }
}
