/*
 * On each insets callback, stores the value read through insets.a.e().d into the behavior's field
 * j, calls J(false) on the behavior, and returns the same insets object unchanged.
 */
package app.sheet;

import android.view.View;

import b0.w_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.n_2;

public class SheetInsetsListener implements n_2.b_2 {

    public final BottomSheetBehavior behavior;

    public SheetInsetsListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public w_2 a(View view,
                 w_2 insets,
                 n_2.c_2 relativePadding) {
        behavior.j = insets.a.e().d;
        behavior.J(false);
        return insets;
    }
}
