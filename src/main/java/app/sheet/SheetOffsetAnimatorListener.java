/*
 * On every animation frame, passes the animator's current value to r on the behavior's field i,
 * and does nothing while i is null. The cast needs a float-valued animator; any other value type
 * throws ClassCastException.
 */
package app.sheet;

import a3.g_2;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetOffsetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final BottomSheetBehavior behavior;

    public SheetOffsetAnimatorListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        g_2 shapeAppearance = behavior.i;
        if (shapeAppearance == null) {
            return;
        }
        shapeAppearance.r(fraction);
    }
}
