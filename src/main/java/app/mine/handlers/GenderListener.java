/*
 * Gender chooser callback that holds the user-info screen; case 3 of UserInfoClickListener passes
 * it to the GendarChooseView shown in chooserPopup.
 */
package app.mine.handlers;

import com.calrorio.snoringcare.mine.UserInfoActivity;
import com.calrorio.snoringcare.widget.GendarChooseView;

public class GenderListener implements GendarChooseView.GenderCallback {
    public final UserInfoActivity activity;

    public GenderListener(UserInfoActivity activity) {
        this.activity = activity;
    }
}
