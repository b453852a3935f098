/*
 * Tints a surface-coloured background according to elevation, using the Material theme's overlay
 * settings read once in the constructor. The tint applies only when the theme enables it and the
 * background, made opaque, equals the theme surface colour; any other colour is returned
 * unchanged.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlay {

  public final boolean enabled;
  public final int overlayColor;
  public final int surfaceColor;
  @Px
  public final float density;

  public ElevationOverlay(Context context) {
    enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
    overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
    surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
    density = context.getResources().getDisplayMetrics().density;
  }

  public int blendOverlay(
            @ColorInt int backgroundColor,
            @Px
            float elevation
  ) {
    // Alpha is forced to 255 so that a translucent surface colour still counts as the surface.
    boolean backgroundIsSurfaceColor =
            ColorUtils.setAlphaComponent(backgroundColor, 255) == surfaceColor;

    boolean applyOverlay = enabled && backgroundIsSurfaceColor;
    if (applyOverlay) {
      // overlay strength grows with the elevation in dp, capped at 1
      float alpha = 0f;
      if (!(density <= 0) && !(elevation <= 0)) {
        final float elevationDp = elevation / density;
        // For example, elevation 8px at density 2 is 4dp: ln(5)*4.5+2 ≈ 9.24, so alpha ≈ 0.092.
        final float factor = (float) Math.log1p(elevationDp) * 4.5f + 2.0f;
        alpha = Math.min(factor / 100, 1.0f);
      }
      int rgb =
              ColorUtils.setAlphaComponent(backgroundColor, 255);
      int overlaidColor = MaterialColors.layer(rgb, overlayColor, alpha);
      // The caller's original alpha is put back on the blended colour.
      return ColorUtils.setAlphaComponent(overlaidColor, Color.alpha(backgroundColor));
    }

    return backgroundColor;
  }

}
