package widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.ScrollPickerView;
import com.calrorio.snoringcare.widget.WheelView;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private final List<String> confirmed = new ArrayList<>();

    private ScrollPickerView picker(int mode) {
        ScrollPickerView view = new ScrollPickerView(RuntimeEnvironment.getApplication(), mode,
                new ScrollPickerView.PickerCallback() {
                    @Override
                    public void onConfirm(String val) {
                        confirmed.add(val);
                    }

                    @Override
                    public void onCancel() {
                        confirmed.add("cancel");
                    }
                });
        // 弹出窗口里的样子：挂到窗口上，post 的任务才会执行
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /** 滚到第 rows 行后松手：停稳后对齐到最近的一行，确定发送该行的值（不带单位）。 */
    private void scrollAndRelease(WheelView wheel, int rows, int extra) {
        int itemHeight = wheel.getHeight() / 5;
        wheel.scrollTo(0, rows * itemHeight + extra);
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void heightAndWeightPickers() {
        ScrollPickerView height = picker(0);
        WheelView wheel = height.findViewById(R.id.wv_pick);
        // 100..299 cm, 默认 170
        assertEquals(170 - 100, wheel.getSeletedIndex());
        scrollAndRelease(wheel, 5, wheel.getHeight() / 5 * 2 / 3);
        height.findViewById(R.id.tv_right).performClick();
        height.findViewById(R.id.tv_left).performClick();

        ScrollPickerView weight = picker(1);
        scrollAndRelease((WheelView) weight.findViewById(R.id.wv_pick), 0, 0);
        weight.findViewById(R.id.tv_right).performClick();

        assertEquals(List.of("106", "cancel", "20"), confirmed);
    }
}
