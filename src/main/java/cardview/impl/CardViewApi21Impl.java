/*
 * Card background strategy that leaves the shadow to the platform: initialize installs a
 * RoundRectDrawableCompat as the view background, clips the view to its outline and passes
 * elevation to View.setElevation. The drawable is stored in the delegate's field a and read back
 * by getCardBackground, so initialize must run before the methods that read it. Radius, padding
 * and the compat-padding and corner-overlap flags live in the drawable. setShadowSize syncs them
 * from the view and then recomputes the view's padding, and both change hooks go through it.
 */
package cardview.impl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.cardview.widget.CardView$a;

/**
 * CardView api21 实现类，阴影使用 View 自带的 elevation
 */
public class CardViewApi21Impl implements CardViewImpl {

    @Override
    public void initialize(CardViewDelegate cardView, Context context,
                           ColorStateList backgroundColor, float radius,
                           float elevation, float maxElevation) {

        RoundRectDrawableCompat background = new RoundRectDrawableCompat(backgroundColor, radius);
        CardView$a delegate = (CardView$a) cardView;
        delegate.a = background;
        delegate.this$0.setBackgroundDrawable(background);

        View view = delegate.this$0;
        // Clips content to the view's outline, which by default the framework takes from the
        // background drawable.
        view.setClipToOutline(true);
        view.setElevation(elevation);
        // maxElevation, not elevation, becomes the stored shadow size that drives padding; the
        // visible shadow comes from setElevation above.
        setShadowSize(cardView, maxElevation);
    }

    @Override
    public void setRadius(CardViewDelegate cardView, float radius) {
        RoundRectDrawableCompat background = getCardBackground(cardView);
        // Exact float compare; an equal radius skips the bounds rebuild and redraw.
        if (radius != background.radius) {
            background.radius = radius;
            background.updateBounds(null);
            background.invalidateSelf();
        }
    }

    @Override
    public float getRadius(CardViewDelegate cardView) {
        return getCardBackground(cardView).radius;
    }

    @Override
    public void setShadowSize(CardViewDelegate cardView, float shadowSize) {
        RoundRectDrawableCompat background = getCardBackground(cardView);
        CardView$a delegate = (CardView$a) cardView;
        boolean useCompatPadding = delegate.this$0.getUseCompatPadding();
        boolean preventCornerOverlap = delegate.a();
        // Rebuilds only when the size or either flag differs from the drawable's copy, but
        // updatePadding below runs on every call.
        if (shadowSize != background.padding
                || background.useCompatPadding != useCompatPadding
                || background.preventCornerOverlap != preventCornerOverlap) {
            background.padding = shadowSize;
            background.useCompatPadding = useCompatPadding;
            background.preventCornerOverlap = preventCornerOverlap;
            background.updateBounds(null);
            background.invalidateSelf();
        }
        updatePadding(cardView);
    }

    @Override
    public float getShadowSize(CardViewDelegate cardView) {
        return getCardBackground(cardView).padding;
    }

    @Override
    public float getMinWidth(CardViewDelegate cardView) {
        return getCardBackground(cardView).radius * 2;
    }

    @Override
    public float getMinHeight(CardViewDelegate cardView) {
        return getCardBackground(cardView).radius * 2;
    }

    @Override
    public void updatePadding(CardViewDelegate delegate) {
        CardView$a cardView = (CardView$a) delegate;

        // Without compat padding the platform shadow takes no space inside the view, so all four
        // insets are zero.
        if (!cardView.this$0.getUseCompatPadding()) {
            cardView.b(0, 0, 0, 0);
            return;
        }
        float shadowSize = getCardBackground(delegate).padding;
        float radius = getCardBackground(delegate).radius;
        // Math.ceil keeps each inset at least the computed value, e.g. 3.2 becomes 4; left and
        // right share hPadding, top and bottom share vPadding.
        int hPadding = (int) Math.ceil(RoundRectDrawable.calculateHorizontalPadding(shadowSize, radius, ((CardView$a)cardView).a()));
        int vPadding = (int) Math.ceil(RoundRectDrawable.calculateVerticalPadding(shadowSize, radius, ((CardView$a)cardView).a()));
        cardView.b(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public void onCompatPaddingChanged(CardViewDelegate delegate) {
        // Reapplying the current size makes setShadowSize re-read both flags from the view and
        // rebuild the drawable if one changed.
        setShadowSize(delegate, getCardBackground(delegate).padding);
    }

    @Override
    public void onPreventCornerOverlapChanged(CardViewDelegate delegate) {
        setShadowSize(delegate, getShadowSize(delegate));
    }

    @Override
    public void setBackgroundColor(CardViewDelegate cardView, ColorStateList color) {
        RoundRectDrawableCompat background = getCardBackground(cardView);
        background.setBackgroundColor(color);
        background.invalidateSelf();
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewDelegate cardView) {
        return getCardBackground(cardView).backgroundColor;
    }

    @Override
    public void initStatic() {
    }

    @Override
    public float getElevation(CardViewDelegate delegate) {
        // Elevation lives on the View itself here, not in the drawable.
        return ((CardView$a)delegate).this$0.getElevation();
    }

    @Override
    public void setElevation(CardViewDelegate delegate, float elevation) {
        ((CardView$a)delegate).this$0.setElevation(elevation);
    }

    /**
     * Works only after this class's initialize stored a RoundRectDrawableCompat in field a;
     * another drawable type fails the cast.
     */
    public final RoundRectDrawableCompat getCardBackground(CardViewDelegate cardView) {
        return (RoundRectDrawableCompat)((CardView$a)cardView).a;
    }

}
