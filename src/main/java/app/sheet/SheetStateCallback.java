package app.sheet;

import android.view.View;

import c0.d_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetStateCallback implements d_2 {

    public final BottomSheetBehavior behavior;

    public final int targetState;

    public SheetStateCallback(BottomSheetBehavior behavior, int targetState) {
        this.behavior = behavior;
        this.targetState = targetState;
    }

    /**
     * Requests the state fixed at construction, whatever the view or arguments, and always reports
     * the action as handled.
     */
    @Override
    public boolean a(View view, d_2.a_2 arguments) {
        behavior.A(targetState);
        return true;
    }
}
