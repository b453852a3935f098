/*
 * Accessibility action that moves the bottom sheet to the state fixed at construction, ignores the
 * view and arguments, and always reports that it was handled.
 */
package app.sheet;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetStateCallback implements AccessibilityViewCommand {

    public final BottomSheetBehavior behavior;

    public final int targetState;

    public SheetStateCallback(BottomSheetBehavior behavior, int targetState) {
        this.behavior = behavior;
        this.targetState = targetState;
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        behavior.setState(targetState);
        return true;
    }
}
