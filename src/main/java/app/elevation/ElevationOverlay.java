package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import androidx.appcompat.widget.j_2;

import app.util.ColorUtil;

import com.google.android.material.R;

import resources.AttributeResolver;

public class ElevationOverlay {

  public final boolean enabled;
  public final int overlayColor;
  public final int surfaceColor;
  @Px
  public final float density;

  public ElevationOverlay(Context context) {
    enabled = AttributeResolver.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
    overlayColor = j_2.x(context, R.attr.elevationOverlayColor, 0);
    surfaceColor = j_2.x(context, R.attr.colorSurface, 0);
    density = context.getResources().getDisplayMetrics().density;
  }

  public int blendOverlay(
            @ColorInt int backgroundColor,
            @Px
            float elevation
  ) {
    // Alpha is forced to 255 so a translucent colour still counts as the surface colour.
    boolean backgroundIsSurfaceColor =
            ColorUtil.withAlpha(backgroundColor, 255) == surfaceColor;

    boolean applyOverlay = enabled && backgroundIsSurfaceColor;
    if (applyOverlay) {
      // overlay strength grows with the elevation in dp, capped at 1
      float alpha = 0f;
      // A zero or negative density or elevation leaves alpha at 0.
      if (!(density <= 0) && !(elevation <= 0)) {
        final float elevationDp = elevation / density;
        // Example: elevation 8px at density 2 is 4dp; log1p(4)≈1.61, so 1.61*4.5+2≈9.24 and
        // alpha≈0.092.
        final float factor = (float) Math.log1p(elevationDp) * 4.5f + 2.0f;
        alpha = Math.min(factor / 100, 1.0f);
      }
      int rgb =
              ColorUtil.withAlpha(backgroundColor, 255);
      int overlaidColor = j_2.E(rgb, overlayColor, alpha);
      // The result gets back the original alpha of backgroundColor.
      return ColorUtil.withAlpha(overlaidColor, Color.alpha(backgroundColor));
    }

    return backgroundColor;
  }

}
