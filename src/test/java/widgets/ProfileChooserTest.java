package widgets;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.mine.UserInfoActivity;
import com.calrorio.snoringcare.widget.WheelView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** 个人信息页的生日选择：滚动后确定，月、日小于 10 时补 0。 */
@RunWith(RobolectricTestRunner.class)
public class ProfileChooserTest {

    private static void release(WheelView wheel, int rows) {
        wheel.scrollTo(0, rows * (wheel.getHeight() / 5));
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static String pref(UserInfoActivity activity, String key) {
        return activity.getSharedPreferences("snore_shared_xml", 0).getString(key, null);
    }

    @Test
    public void birthdayPaddedFromWheels() {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        activity.birthdayItem.performClick();
        View picker = activity.datePopup.getContentView();
        ShadowLooper.idleMainLooper();
        release((WheelView) picker.findViewById(R.id.wv_date_month), 0);
        release((WheelView) picker.findViewById(R.id.wv_date_day), 2);
        picker.findViewById(R.id.btnPickOK).performClick();
        assertEquals("1980-01-03", pref(activity, "SC_BIRTHDAY"));
        assertEquals("1980-01-03", activity.birthdayItem.textView.getText().toString());
    }
}
