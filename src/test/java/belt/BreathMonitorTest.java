package belt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.listener.SnoreEventTarget;
import app.motion.MotionState;
import app.snore.SnoreMonitorBase;

@RunWith(RobolectricTestRunner.class)
public class BreathMonitorTest {

    /** behind the check: 15 breaths a minute on y give a rate of 15; a still belt gives none */
    @Test
    public void breathRateBehindTheCheck() throws Exception {
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        SnoreMonitorBase monitor = (SnoreMonitorBase) unsafe.getClass()
                .getMethod("allocateInstance", Class.class).invoke(unsafe, SnoreMonitorBase.class);
        monitor.init(13);
        List<Double> rates = new ArrayList<>();
        List<MotionState> states = new ArrayList<>();
        monitor.listener = (rate, state) -> { rates.add(rate); states.add(state); };
        for (int i = 0; i < 600; i++) {
            monitor.addData((short) 0, (short) (200 + 60 * Math.sin(2 * Math.PI * 0.25 * i / 50)), (short) 1000);
        }
        assertEquals(2, rates.size());
        assertEquals(15.0, rates.get(1), 0.5);
        assertEquals(MotionState.BREATHE, states.get(1));
        for (int i = 0; i < 600; i++) {
            monitor.addData((short) 0, (short) 200, (short) 1000);
        }
        assertEquals(0.0, rates.get(rates.size() - 1), 0.0);
        assertEquals(MotionState.MOTIONLESS, states.get(states.size() - 1));
    }
}
