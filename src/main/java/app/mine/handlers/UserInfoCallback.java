package app.mine.handlers;

import android.widget.Toast;

import com.calrorio.snoringcare.mine.UserInfoActivity;

import java.io.IOException;

import listener.StringIntListener;

public class UserInfoCallback implements StringIntListener {

    public final UserInfoActivity activity;

    public UserInfoCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueUpdated(String msg, int errcode) {
        // Toast.makeText needs a thread with a Looper, so this must be called on one.
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onValueRemoved(String result, int errcode) {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Simulates a back key press to leave the screen
            runtime.exec("input keyevent 4");
        } catch (IOException e) {
            // A failure to start the command is only logged, leaving the screen open with no
            // message.
            e.printStackTrace();
        }
    }
}
