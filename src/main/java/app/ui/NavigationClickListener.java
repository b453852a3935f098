/*
 * A shared click listener whose branch is chosen by the type fixed at construction: 0 takes the
 * first branch and every other value takes the default. INSTANCE_ZERO and INSTANCE_ONE are the two
 * prebuilt instances, so callers can reuse them instead of creating new listeners.
 */
package app.ui;

import android.view.View;

import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.index.SnorePreDetectionActivity;

public final class NavigationClickListener implements View.OnClickListener {
    // 预定义的两个监听器实例
    public static final NavigationClickListener INSTANCE_ZERO = new NavigationClickListener(0);
    public static final NavigationClickListener INSTANCE_ONE = new NavigationClickListener(1);

    /**
     * Set once in the constructor. Any value other than 0, such as 1 or -1, takes the default
     * branch.
     */
    public final int type;

    public NavigationClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                {
                    int state = MainActivity.INITIAL_STATE;
                    return;
                }
            default:
                {
                    int index = SnorePreDetectionActivity.defaultIndex;
                    return;
                }
        }
    }
}
