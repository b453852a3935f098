package tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.a_2;

import animation.InterpolationUtils;

public class EasedTabIndicatorInterpolator extends a_2 {

    /**
     * Moves the tab indicator between two tab views, easing its left and right edges differently.
     */
    @Override
    public void b(TabLayout tabLayout, View startTitle, View endTitle, float fraction, Drawable indicator) {
        RectF startIndicator = a(tabLayout, startTitle);
        RectF endIndicator = a(tabLayout, endTitle);
        // The direction picks which edge leads. Equal left edges count as moving left.
        boolean isMovingRight = startIndicator.left < endIndicator.left;

        // The leading edge follows a sine curve and the trailing edge an ease-in curve, so the
        // indicator stretches while it moves.
        float fractionLeft = isMovingRight ? easeInSine(fraction) : (float) Math.sin(fraction * Math.PI / 2);
        // Both curves run from 0 to 1, so the indicator lands exactly on the end bounds. At
        // fraction 0.5 the leading edge has covered about 71% and the trailing edge about 29%.
        float fractionRight = isMovingRight ? (float) Math.sin(fraction * Math.PI / 2) : easeInSine(fraction);

        // Only the horizontal edges move. Top and bottom keep their current values, and the edges
        // are cut to int before interpolating.
        indicator.setBounds(
                InterpolationUtils.lerp(
                        (int) startIndicator.left,
                        (int) endIndicator.left,
                        fractionLeft),
                indicator.getBounds().top,
                InterpolationUtils.lerp(
                        (int) startIndicator.right,
                        (int) endIndicator.right,
                        fractionRight),
                indicator.getBounds().bottom);
    }

    // Ease-in sine curve: 1 - cos(progress * PI / 2).
    public static float easeInSine(float progress) {
        return (float) (1 - Math.cos(progress * Math.PI / 2));
    }
}
