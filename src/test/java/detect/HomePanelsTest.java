package detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import androidx.fragment.app.Fragment;
import app.dialog.ConfirmDialogFragment;
import app.home.HomeFragment;
import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.index.SnorePreDetectionActivity;
import com.calrorio.snoringcare.login.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J14: the home tab's panels, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomePanelsTest {

    static <T> T find(MainActivity activity, Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void detectionNeedsLoginAndTheBeltPanelAsksForBluetooth() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = find(activity, HomeFragment.class);
        home.detectionLayout.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        RuntimeEnvironment.getApplication().getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE)
                .edit().putString("SC_LOGIN_FLAG", "1").commit();
        home.detectionLayout.performClick();
        assertEquals(SnorePreDetectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Bluetooth is off on the test device
        home.beltLayout.performClick();
        assertNotNull(find(activity, ConfirmDialogFragment.class));
    }
}
