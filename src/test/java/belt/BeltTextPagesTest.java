/*
 * Opens the belt text screens and checks what they show. BeltTextDisplayActivity picks its body
 * text and its title from the contentType extra, while BeltDecibelDecreaseExplainActivity is
 * checked only for its title.
 */
package belt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.BeltTextDisplayActivity;
import com.calrorio.snoringcare.index.belt.BeltDecibelDecreaseExplainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeltTextPagesTest {

    /** The disclaimer (contentType 1), the apnea page (2), and the term explanation page */
    @Test
    public void textPages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeltTextDisplayActivity.class);
        BeltTextDisplayActivity disclaimer = Robolectric.buildActivity(BeltTextDisplayActivity.class, intent.putExtra("contentType", 1)).setup().get();
        // The body is compared with the string resource itself, so this check does not depend on
        // the resource's wording.
        assertEquals(disclaimer.getString(R.string.sleep_belt_user_protocol_1), ((TextView) disclaimer.findViewById(R.id.layout_text_display)).getText().toString());
        assertEquals("免责声明", ((TextView) disclaimer.findViewById(R.id.topCenter)).getText().toString());

        // The same Intent is reused; putExtra replaces contentType 1 with 2, so this screen only
        // sees 2.
        BeltTextDisplayActivity apnea = Robolectric.buildActivity(BeltTextDisplayActivity.class, intent.putExtra("contentType", 2)).setup().get();
        assertEquals(apnea.getString(R.string.belt_sleep_apnea_1), ((TextView) apnea.findViewById(R.id.layout_text_display)).getText().toString());
        assertEquals("呼吸暂停", ((TextView) apnea.findViewById(R.id.topCenter)).getText().toString());

        BeltDecibelDecreaseExplainActivity explain = Robolectric.buildActivity(BeltDecibelDecreaseExplainActivity.class).setup().get();
        assertEquals("名词解释", ((TextView) explain.findViewById(R.id.topCenter)).getText().toString());
    }
}
