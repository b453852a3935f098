package app.dialog;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Mode 0 shows the target. Every other mode hides it with GONE, so it also stops taking layout
 * space.
 */
public final class VisibilityToggleListener implements View.OnClickListener {
    public final int mode;
    public final LinearLayout target;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                target.setVisibility(View.VISIBLE);
                break;
            default:
                target.setVisibility(View.GONE);
                break;
        }
    }

    public VisibilityToggleListener(LinearLayout linearLayout, int i) {
        this.mode = i;
        this.target = linearLayout;
    }
}
