package belt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.belt.BeltPreDetectionActivity;
import com.calrorio.snoringcare.index.belt.BeltSearchingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.belt.DataHub;
import app.belt2.BeltGuideFragment;
import app.sensor.control.ServiceRegistry;
import app.sleep.SleepReport;
import newreport.NewReportFragment;

@RunWith(RobolectricTestRunner.class)
public class BeltReportScreensTest {

    /** Guide tab: settings without a belt leads to the search; end of a night: toReport=go shows the handed-over v2 report */
    @Test
    public void guideTabAndReportHandOver() {
        DataHub.instance = null;
        BeltPreDetectionActivity home = Robolectric.buildActivity(BeltPreDetectionActivity.class).setup().get();
        assertTrue(home.currentFragment instanceof BeltGuideFragment);
        home.findViewById(R.id.setting_button).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(BeltSearchingActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("reset", 0));

        SleepReport report = new SleepReport();
        report.setReportVersion(2);
        report.setAverageBreathingRate(15);
        report.setNoBreathTimesCount(3);
        report.setNoBreathSecondsCount(42);
        ServiceRegistry.dataChannel = report;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeltPreDetectionActivity.class).putExtra("toReport", "go");
        BeltPreDetectionActivity done = Robolectric.buildActivity(BeltPreDetectionActivity.class, intent).setup().get();
        assertTrue(done.currentFragment instanceof NewReportFragment);
        TextView summary = done.currentFragment.getView().findViewById(R.id.belt_v2_summary);
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertTrue(summary.getText().toString().startsWith("平均呼吸：15次/分\n呼吸暂停：3次，共42秒"));
    }
}
