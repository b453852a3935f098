/*
 * Holds the paints, path and color values used to draw a shadow. The constructor builds the paints
 * and then calls setShadowColor, which derives three colors that differ only in alpha (68, 20 and
 * 0 out of 255) and gives ambientPaint the first. Calling setShadowColor again later recomputes
 * all three and recolors ambientPaint.
 */
package app.graphics.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public class ShadowHelper {

    public int shadowBlue;
    public int shadowGreen;
    public int shadowRed;

    public static final int[] edgeColors = new int[3];
    public static final float[] edgePositions = {0.0F, 0.5F, 1.0F};
    public static final int[] ambientColors = new int[4];
    public static final float[] ambientPositions = {0.0f, 0.0f, 0.5f, 1.0f};

    public final Paint edgePaint;
    public final Paint blurPaint;
    public final Path shadowPath = new Path();
    public Paint shadowPaint;
    public final Paint ambientPaint;

    public ShadowHelper() {
        shadowPaint = new Paint();
        // ambientPaint has to exist before the next call, because setShadowColor sets its color.
        ambientPaint = new Paint();
        setShadowColor(Color.BLACK);
        // Runs after setShadowColor, so shadowPaint stays transparent whatever color was derived.
        shadowPaint.setColor(Color.TRANSPARENT);
        // Flag 4 is Paint.DITHER_FLAG.
        edgePaint = new Paint(4);
        edgePaint.setStyle(Paint.Style.FILL);
        // The copy constructor gives blurPaint the same dither flag and FILL style as edgePaint,
        // but it is a separate object, so later changes to one paint do not reach the other.
        blurPaint = new Paint(edgePaint);
    }

    public void setShadowColor(int i) {
        shadowRed = ColorUtils.setAlphaComponent(i, 68);
        shadowGreen = ColorUtils.setAlphaComponent(i, 20);
        shadowBlue = ColorUtils.setAlphaComponent(i, 0);
        ambientPaint.setColor(shadowRed);
    }
}
