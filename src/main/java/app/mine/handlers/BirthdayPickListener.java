/*
 * Date picker callback that holds the user-info screen; the default case of UserInfoClickListener
 * passes it to the DatePickerView it shows.
 */
package app.mine.handlers;

import com.calrorio.snoringcare.mine.UserInfoActivity;
import com.calrorio.snoringcare.widget.DatePickerView;

public class BirthdayPickListener implements DatePickerView.DatePickerCallback {
    public final UserInfoActivity activity;

    public BirthdayPickListener(UserInfoActivity activity) {
        this.activity = activity;
    }
}
