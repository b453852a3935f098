package mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.login.WebPageLoadActivity;
import com.calrorio.snoringcare.mine.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.PrefsHelper;

/** Settings; About shows the app and belt firmware versions and opens the policy pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void aboutVersionsAndPolicyLinks() {
        // BeltClient stores the firmware as two decimal numbers; they are shown in hex
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "BELT_FIRMWARE_VERSION", "16_3");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("软件版本：  1.0.0", ((TextView) about.findViewById(R.id.software_version)).getText().toString());
        assertEquals("硬件版本：  10.3", ((TextView) about.findViewById(R.id.hardware_version)).getText().toString());

        TextView policy = about.findViewById(R.id.policy);
        // "用户协议  |  隐私条款": the first four characters and the last four are the links
        Spanned text = (Spanned) policy.getText();
        text.getSpans(0, 4, ClickableSpan.class)[0].onClick(policy);
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(WebPageLoadActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://policy.example/release/policy/userAgreement.html", agreement.getStringExtra("policyUrl"));
        text.getSpans(9, 13, ClickableSpan.class)[0].onClick(policy);
        assertEquals("https://policy.example/release/policy/privacyPolicy.html",
                shadowOf(about).getNextStartedActivity().getStringExtra("policyUrl"));
    }
}
