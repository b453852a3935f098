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

/** The rules the report screens rest on: the chart scale. */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    @Test
    public void trendScaleStaysPutAcrossRedraws() {
        SnoreArgumentTrendView trend = new SnoreArgumentTrendView(Robolectric.setupActivity(android.app.Activity.class), null);
        trend.setArrayListValue(new ArrayList<>(Arrays.asList(1200, 0, 0, 0, 0, 0, 0)));
        trend.setArrayListDate(new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f", "g")));
        trend.layout(0, 0, 700, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(700, 300, Bitmap.Config.ARGB_8888));
        trend.draw(canvas);
        trend.draw(canvas);
        assertEquals(1500f, trend.maxValue, 0);
        assertTrue(trend.points[1][0] < trend.points[1][1]);
    }
}
