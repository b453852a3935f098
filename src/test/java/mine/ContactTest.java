/*
 * Checks that each of the three rows on the help screen starts its own help page, pairing rows[i]
 * with pages[i] by position.
 */
package mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.mine.AppUseHelpActivity;
import com.calrorio.snoringcare.mine.HelpActivity;
import com.calrorio.snoringcare.mine.LowPowerHelpActivity;
import com.calrorio.snoringcare.mine.SdClearHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Contact, feedback and the three help pages. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void helpRowsOpenTheirPages() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        int[] rows = {R.id.help_useapp, R.id.help_lowpower, R.id.help_sdclear};
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] pages = new Class[]{AppUseHelpActivity.class, LowPowerHelpActivity.class, SdClearHelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            help.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent that its own click started.
            assertEquals(pages[i].getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
            // Each page is also built and set up, so an exception while it is created fails the
            // test.
            Robolectric.buildActivity(pages[i]).setup();
        }
    }
}
