/*
 * Checks two rules in isolation, with no server involved: the trend chart's vertical scale must
 * not drift when the chart is redrawn, and an awake motion sample must end the sleep stage in
 * progress.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.calrorio.snoringcare.reportcompared.view.SnoreArgumentTrendView;

import app.motion.MotionSample;
import app.motion.MotionState;
import app.sleep.tracker.SleepTracker;

/** The rules the report screens rest on: the chart scale and the sleep stages. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    @Test
    public void trendScaleStaysPutAcrossRedraws() {
        SnoreArgumentTrendView trend = new SnoreArgumentTrendView(Robolectric.setupActivity(android.app.Activity.class), null);
        // One value of 1200 and six zeros; the scale checked below is 1500, above that largest
        // value.
        trend.setArrayListValue(new ArrayList<>(Arrays.asList(1200, 0, 0, 0, 0, 0, 0)));
        trend.setArrayListDate(new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f", "g")));
        trend.layout(0, 0, 700, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(700, 300, Bitmap.Config.ARGB_8888));
        trend.draw(canvas);
        // Drawing a second time proves that a redraw leaves maxValue at 1500 instead of scaling it
        // again.
        trend.draw(canvas);
        assertEquals(1500f, trend.maxValue, 0);
        assertTrue(trend.points[1][0] < trend.points[1][1]);
    }

    @Test
    public void anAwakeSampleEndsTheRunningStage() {
        SleepTracker tracker = new SleepTracker();
        // Twelve motionless samples first, so a stage is running when the awake sample arrives.
        for (int i = 0; i < 12; i++) {
            tracker.addSample(new MotionSample(1.0, MotionState.MOTIONLESS));
        }
        tracker.addSample(new MotionSample(1.0, MotionState.AWAKE));
        // The newest event must start with "-1_", the marker the awake sample leaves.
        assertTrue(tracker.events.get(tracker.events.size() - 1).startsWith("-1_"));
    }
}
