/*
 * Checks that both ways out of an account on the settings screen, the log-out button and
 * unregister behind its confirmation dialog, end the session in the same way, and that a user with
 * no account sees neither button. Each path logs in through MineServer.login, clicks a button on a
 * newly built SettingActivity and then calls assertLoggedOut. That helper waits for exactly two
 * broadcasts, lets the relogin receiver run on the main looper, and checks that the login flag is
 * cleared and the login screen is started. Unregistering is also checked on the server's side,
 * since a later login with the same number must get a different uid.
 */
package mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.login.LoginActivity;
import com.calrorio.snoringcare.mine.AboutActivity;
import com.calrorio.snoringcare.mine.SettingActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.dialog.MessageDialogFragment;
import app.download.PrefsHelper;

/** Log out and unregister from the settings screen end the session. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The two broadcasts that end the session: relogin to ReLoginBroadcastReceiver, and exit to every open screen. */
    static void assertLoggedOut(Application app) throws Exception {
        // Polls until exactly two broadcasts are recorded, because the checks below read them by
        // position: the relogin broadcast first and the exit broadcast second.
        MineServer.await(() -> shadowOf(app).getBroadcastIntents().size() == 2);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.darkbluesleep.snoringcare.relogin", sent.get(0).getAction());
        assertEquals("com.calrorio.snoringcare.ReLoginBroadcastReceiver", sent.get(0).getComponent().getClassName());
        assertEquals("com.darkbluesleep.snoringcare.exit.activity", sent.get(1).getAction());
        // the receiver clears the account and opens the login screen
        ShadowLooper.idleMainLooper();
        assertEquals("", PrefsHelper.getString2(app, "SC_LOGIN_FLAG"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutAndUnregister() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MineServer.login(app, "13800000009");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.exit_app_btn).performClick();
        assertLoggedOut(app);

        // Without this clear the list would still hold the two broadcasts from the log-out above,
        // so the second assertLoggedOut would pass at once on stale intents.
        shadowOf(app).clearBroadcastIntents();
        MineServer.login(app, "13800000009");
        // The uid is kept from before unregistering so that it can be compared with the one a
        // fresh login returns at the end.
        String uid = PrefsHelper.getString2(app, "SC_APIUID");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.unregister_app_btn).performClick();
        // The confirmation dialog is committed only once the looper runs, and the lookup takes it
        // to be the only fragment, at index 0.
        ShadowLooper.idleMainLooper();
        MessageDialogFragment confirm = (MessageDialogFragment) settings.getSupportFragmentManager().getFragments().get(0);
        confirm.getDialog().findViewById(R.id.t0).performClick();
        assertLoggedOut(app);
        // the account is gone: a new login with the same number is a new user
        MineServer.login(app, "13800000009");
        assertFalse(uid.equals(PrefsHelper.getString2(app, "SC_APIUID")));
    }

    @Test
    public void loggedOutHidesTheAccountButtons() {
        // This test never logs in, so the screen is built with no stored account and both buttons
        // must be GONE.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.exit_app_btn).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.unregister_app_btn).getVisibility());
    }
}
