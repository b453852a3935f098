/*
 * Strategy for a card view's rounded background: each method receives the CardViewDelegate to act
 * on and manages radius, shadow size, elevation, color, minimum size and padding through it.
 * initStatic is for one-time static setup. The compat-padding and corner-overlap hooks let an
 * implementation react when either setting changes.
 */
package cardview.impl;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * CardView实现器接口
 */
public interface CardViewImpl {

    void initialize(CardViewDelegate cardView, Context context, ColorStateList backgroundColor,
                    float radius, float elevation, float maxElevation);

    void setRadius(CardViewDelegate cardView, float radius);

    float getRadius(CardViewDelegate cardView);

    void setShadowSize(CardViewDelegate cardView, float size);

    float getShadowSize(CardViewDelegate cardView);

    float getMinWidth(CardViewDelegate cardView);
    
    float getMinHeight(CardViewDelegate cardView);

    void updatePadding(CardViewDelegate cardView);

    void onCompatPaddingChanged(CardViewDelegate cardView);

    void onPreventCornerOverlapChanged(CardViewDelegate cardView);

    void setBackgroundColor(CardViewDelegate cardView, ColorStateList color);

    ColorStateList getBackgroundColor(CardViewDelegate cardView);

    void initStatic();

    float getElevation(CardViewDelegate cardView);

    void setElevation(CardViewDelegate cardView, float elevation);

}
