/*
 * Clicks the home tab's panels on a freshly built main screen. Detection goes to login until the
 * login flag is stored, then to the pre-detection screen. The belt panel shows a confirm dialog
 * because Bluetooth is off. The shop ad, once the server is running, opens the shop activity with
 * the address the server returned.
 */
package detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import app.dialog.ConfirmDialogFragment;
import app.home.HomeFragment;
import app.server.SnoreServer;
import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.index.JingdongActivity;
import com.calrorio.snoringcare.index.SnorePreDetectionActivity;
import com.calrorio.snoringcare.login.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import reports.ReportServer;

/** The home tab's panels and shop ad, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomePanelsTest {

    /**
     * Runs pending tasks first so fragments just added are listed; returns the first fragment of
     * the given type, or null.
     */
    static <T> T find(MainActivity activity, Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void detectionNeedsLoginAndTheBeltPanelAsksForBluetooth() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = find(activity, HomeFragment.class);
        home.detectionLayout.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Storing the login flag directly is enough for the next click to pass the login gate.
        RuntimeEnvironment.getApplication().getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE)
                .edit().putString("SC_LOGIN_FLAG", "1").commit();
        home.detectionLayout.performClick();
        assertEquals(SnorePreDetectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Bluetooth is off on the test device
        home.beltLayout.performClick();
        assertNotNull(find(activity, ConfirmDialogFragment.class));
        // the shop ad asks the server for the shop page and opens it in JingdongActivity
        SnoreServer.start(0);
        home.adImage.performClick();
        // The shop address arrives on another thread, so the test waits for a started activity
        // before reading its intent.
        ReportServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(JingdongActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("https://docs.example/release/shop/index.html", shop.getStringExtra("JINGDONG_URL"));
    }
}
