/*
 * Result listener for the profile update sent by case 0 of UserInfoClickListener. A failure shows
 * msg as a toast, and success finishes the activity.
 */
package app.mine.handlers;

import android.widget.Toast;

import com.calrorio.snoringcare.mine.UserInfoActivity;

import listener.StringIntListener;

public class UserInfoCallback implements StringIntListener {

    public final UserInfoActivity activity;

    public UserInfoCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueUpdated(String msg, int errcode) {
        // Unlike the other listeners here, this one makes the toast without runOnUiThread.
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onValueRemoved(String result, int errcode) {
        // Leaves the screen once the profile is saved
        activity.finish();
    }
}
