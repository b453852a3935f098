/*
 * Returns a context carrying the materialThemeOverlay resolved for a view's attributes, with any
 * android:theme or app theme from the same attributes layered above it. When no overlay is set, or
 * the context already is an appcompat ContextThemeWrapper for that overlay, the given context is
 * returned unchanged.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;
import com.google.android.material.R;

public class ThemeOverlayWrapper {
    public static final int[] themeAttrs = new int[] {
        android.R.attr.theme, R.attr.theme};

    public static final int[] overlayAttrs = new int[] {
        R.attr.materialThemeOverlay};

    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The overlay can come from the attribute set, defStyleAttr or defStyleRes; 0 means none
        // was found.
        TypedArray attributes = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int themeOverlayId = attributes.getResourceId(0, 0);
        attributes.recycle();

        boolean needsOverlay = true;
        // This check stops a context that is already wrapped for the same overlay from being
        // wrapped again.
        if ((context instanceof ContextThemeWrapper)
                && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId) {
            needsOverlay = false;
        }

        if (themeOverlayId == 0 || !needsOverlay) {
            return context;
        }

        ContextThemeWrapper overlayContext = new ContextThemeWrapper(context, themeOverlayId);

        // Theme attributes are read from attrs alone, without default styles.
        TypedArray themeAttributes = context.obtainStyledAttributes(attrs, themeAttrs);
        int primaryTheme = themeAttributes.getResourceId(0, 0);
        int fallbackTheme = themeAttributes.getResourceId(1, 0);
        themeAttributes.recycle();

        // android:theme at index 0 takes priority over the app theme at index 1.
        int resolvedTheme = (primaryTheme != 0) ? primaryTheme : fallbackTheme;
        if (resolvedTheme != 0) {
            // Applying with force true lets the view's own theme override values set by the
            // overlay.
            overlayContext.getTheme().applyStyle(resolvedTheme, true);
        }

        return overlayContext;
    }
}
