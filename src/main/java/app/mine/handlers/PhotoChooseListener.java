/*
 * Photo chooser callback that holds the user-info screen; case 1 of UserInfoClickListener passes
 * it to PhotoChooseView, and both permission actions read its activity.
 */
package app.mine.handlers;

import com.calrorio.snoringcare.mine.UserInfoActivity;
import com.calrorio.snoringcare.widget.PhotoChooseView;

public class PhotoChooseListener implements PhotoChooseView.ChooseCallback {

    public final UserInfoActivity activity;

    public PhotoChooseListener(UserInfoActivity activity) {
        this.activity = activity;
    }
}
