/*
 * Card background strategy that draws the shadow itself: initialize builds a RoundRectDrawable
 * from resources, color, radius, elevation and max elevation, installs it as the view background
 * and stores it in the delegate's field a, where getShadowBackground reads it. Radius, shadow size
 * and corner-overlap changes edit that drawable and then call updatePadding. updatePadding passes
 * the drawable's padding to the delegate's b, and passes the rounded-up minimum width and height
 * to CardView.f and CardView.g when they exceed the view's d and e. Elevation here is the
 * drawable's current shadow size, not a View property.
 */
package cardview.impl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.cardview.widget.CardView;
import androidx.cardview.widget.CardView$a;

/**
 * CardView基础实现，定义了一系列管理方法[初始化、设置背景、阴影大小等]
 */
public class CardViewBaseImpl implements CardViewImpl {

    // 空的矩形区域
    public final RectF tempRect = new RectF();

    @Override
    public void initialize(CardViewDelegate cardView,
                           Context context,
                           ColorStateList backgroundColor,
                           float radius,
                           float elevation,
                           float maxElevation) {
        // 根据颜色列表和半径、阴影等创建带阴影的圆角背景
        final RoundRectDrawable background =
                new RoundRectDrawable(context.getResources(), backgroundColor, radius,
                        elevation, maxElevation);
        CardView$a delegate = (CardView$a) cardView;
        // The corner-overlap flag is copied from the delegate before the drawable becomes the
        // background.
        background.preventCornerOverlap = delegate.a();
        background.invalidateSelf();
        delegate.a = background;
        delegate.this$0.setBackgroundDrawable(background);
        // 更新内边距
        updatePadding(cardView);
    }

    @Override
    public void setRadius(CardViewDelegate cardView, float radius) {
        final RoundRectDrawable background = getShadowBackground(cardView);
        // Zero is accepted; a negative radius throws before the drawable is changed.
        if (radius < 0.0F) {
            throw new IllegalArgumentException("Invalid radius " + radius + ". Must be >= 0");
        }
        // 四舍五入为整数像素
        float roundedRadius = (int) (radius + 0.5F);
        // Adding 0.5 before the int cast rounds half up for the non-negative values allowed above,
        // e.g. 4.5 gives 5.0 and 4.4 gives 4.0; only a changed value marks the drawable dirty and
        // redraws it.
        if (background.cornerRadius != roundedRadius) {
            background.cornerRadius = roundedRadius;
            background.dirty = true;
            background.invalidateSelf();
        }
        updatePadding(cardView);
    }

    @Override
    public float getRadius(CardViewDelegate cardView) {
        return getShadowBackground(cardView).cornerRadius;
    }

    @Override
    public void setShadowSize(CardViewDelegate cardView, float size) {
        final RoundRectDrawable background = getShadowBackground(cardView);
        // Keeps the current shadowSize and replaces only the maximum, so shadow size here means
        // maxShadowSize; setElevation does the opposite.
        background.setShadowSize(background.shadowSize, size);
        updatePadding(cardView);
    }

    @Override
    public float getShadowSize(CardViewDelegate cardView) {
        return getShadowBackground(cardView).maxShadowSize;
    }

    @Override
    public void setBackgroundColor(CardViewDelegate cardView, ColorStateList color) {
        final RoundRectDrawable background = getShadowBackground(cardView);
        background.setBackgroundColor(color);
        background.invalidateSelf();
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewDelegate cardView) {
        return getShadowBackground(cardView).backgroundColor;
    }

    @Override
    public float getMinWidth(CardViewDelegate cardView) {
        final RoundRectDrawable background = getShadowBackground(cardView);
        // With max shadow 4, radius 8 and inset 1: content is max(4, 2 + 9) * 2 = 22, and the
        // total is (4 + 1) * 2 + 22 = 32.
        float maxShadowSize = background.maxShadowSize;
        float content = Math.max(maxShadowSize,
                maxShadowSize / 2.0F + (background.cornerRadius + background.insetShadow)) * 2.0F;
        return (background.maxShadowSize + background.insetShadow) * 2.0F + content;
    }

    @Override
    public float getMinHeight(CardViewDelegate cardView) {
        // Same as width but with the shadow scaled by 1.5; with the same inputs, content is max(4,
        // 3 + 9) * 2 = 24 and the total is 14 + 24 = 38.
        final RoundRectDrawable background = getShadowBackground(cardView);
        float maxShadowSize = background.maxShadowSize;
        float content = Math.max(maxShadowSize,
                maxShadowSize * 1.5F / 2.0F + (background.cornerRadius + background.insetShadow)) * 2.0F;
        return (background.maxShadowSize * 1.5F + background.insetShadow) * 2.0F + content;
    }

    @Override
    public void updatePadding(CardViewDelegate cardView) {

        // 空Rect
        Rect shadowPadding = new Rect();
        // 获取阴影内边距
        getShadowBackground(cardView).getPadding(shadowPadding);
        // 最小宽度和高度
        int minWidth = (int) Math.ceil(getMinWidth(cardView));
        // Both minimums are rounded up, e.g. 32.1 becomes 33, before being compared with the
        // view's d and e.
        int minHeight = (int) Math.ceil(getMinHeight(cardView));
        // Width and height are handled independently: each goes to CardView.f or CardView.g only
        // when it exceeds d or e, and the drawable's padding is passed to b either way.
        if (minWidth > ((CardView$a)cardView).this$0.d || minHeight > ((CardView$a)cardView).this$0.e) {
            if (minWidth > ((CardView$a)cardView).this$0.d)
                CardView.f(((CardView$a)cardView).this$0, minWidth);
            if (minHeight > ((CardView$a)cardView).this$0.e)
                CardView.g(((CardView$a)cardView).this$0, minHeight);
        }
        ((CardView$a)cardView)
                .b(
                        shadowPadding.left,
                        shadowPadding.top,
                        shadowPadding.right,
                        shadowPadding.bottom);
    }

    @Override
    public void onCompatPaddingChanged(CardViewDelegate cardView) {
        // NO OP
    }

    @Override
    public void onPreventCornerOverlapChanged(CardViewDelegate cardView) {
        final RoundRectDrawable background = getShadowBackground(cardView);
        background.preventCornerOverlap = ((CardView$a)cardView).a();
        background.invalidateSelf();
        updatePadding(cardView);
    }

    /**
     * Requires this class's initialize to have stored a RoundRectDrawable in field a; another
     * drawable type fails the cast.
     */
    public final RoundRectDrawable getShadowBackground(CardViewDelegate cardView) {
        return (RoundRectDrawable)((CardView$a)cardView).a;
    }

    public float getElevation(CardViewDelegate cardView) {
        return getShadowBackground(cardView).shadowSize;
    }


    @Override public void initStatic() {
    }

    public void setElevation(CardViewDelegate cardView, float elevation) {
        final RoundRectDrawable background = getShadowBackground(cardView);
        // Keeps the maximum and replaces the current size; unlike setShadowSize, padding is not
        // recomputed.
        background.setShadowSize(elevation, background.maxShadowSize);
    }
}
