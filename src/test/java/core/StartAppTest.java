/*
 * Drives the launcher activity under Robolectric through its consent dialog and checks where each
 * answer leads. Agreeing stores the consent flag and starts the guide, whose last page leads on to
 * the main screen. Declining finishes the launcher with nothing stored or started. A run with
 * consent and the guide flag already stored goes straight to the main screen after start-up. The
 * server started once before all tests answers the start-up requests, such as the shop address.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.StartAppActivity;
import com.calrorio.snoringcare.guide.GuideActivity;

import app.dialog.PrivacyPolicyDialogFragment;
import app.download.PrefsHelper;
import app.server.SnoreServer;

/** The consent dialog until agreed, then start-up and on to the guide or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /**
     * Runs once for the class, so the server is up before any activity's start-up sends its
     * requests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SnoreServer.start(0);
    }

    /**
     * Polls up to 500 times, each round running due main-looper tasks and then sleeping 10 ms, so
     * work done on other threads can post its results; that gives about five seconds before the
     * assert fails. The condition is checked once more after the loop, so a result that lands
     * during the last sleep still passes.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    /**
     * Returns the first consent dialog fragment in the activity's fragment manager, or null when
     * none was added, which laterRunSkipsDialogAndGuide relies on.
     */
    static PrivacyPolicyDialogFragment consent(StartAppActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivacyPolicyDialogFragment) {
                return (PrivacyPolicyDialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void agreeRunsStartUpAndOpensGuideOnFirstRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartAppActivity activity = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        // Lets posted tasks run so the dialog fragment is committed before it is looked up.
        ShadowLooper.idleMainLooper();
        PrivacyPolicyDialogFragment dialog = consent(activity);
        assertTrue(dialog.getDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.getDialog().findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Agreeing stores "1" under the consent key, the same value laterRunSkipsDialogAndGuide
        // presets to skip the dialog.
        assertEquals("1", PrefsHelper.getPublicString(app, "SC_USER_POLICY_DIALOG"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // With no guide flag stored, this first run goes to the guide and the launcher finishes.
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // the shop URL fetched at start-up is kept for the shop links
        await(() -> !PrefsHelper.getPublicString(app, "SHOP_URL").isEmpty());

        // the guide: its last page offers the start button and "no more guide", which is kept
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        // On the first page the start button is hidden; moving the pager to index 1, its last
        // page, makes it visible.
        assertEquals(View.GONE, guide.findViewById(R.id.start).getVisibility());
        ((ViewPager) guide.findViewById(R.id.scrollView)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.start).getVisibility());
        // The mid text stores GUIDE_AGAIN as false in the public prefs file and opens the main
        // screen directly.
        guide.findViewById(R.id.guide_mid_text).performClick();
        assertFalse(app.getSharedPreferences("snore_public_shared_xml", 0).getBoolean("GUIDE_AGAIN", true));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quitFinishesWithoutStartUp() {
        StartAppActivity activity = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Declining is tested through the dialog's disagree text rather than a button.
        consent(activity).getDialog().findViewById(R.id.dialog_privacy_policy_disagree_text).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing was stored, so the helper reads back an empty string for the consent key.
        assertEquals("", PrefsHelper.getPublicString(activity, "SC_USER_POLICY_DIALOG"));
    }

    @Test
    public void laterRunSkipsDialogAndGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Presets both flags that the first run stores, so neither the dialog nor the guide should
        // appear.
        PrefsHelper.putPublicString(app, "SC_USER_POLICY_DIALOG", "1");
        app.getSharedPreferences("snore_public_shared_xml", 0).edit().putBoolean("GUIDE_AGAIN", false).apply();
        StartAppActivity activity = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(consent(activity));
        // start-up runs after a one-second wait on a worker thread
        await(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
