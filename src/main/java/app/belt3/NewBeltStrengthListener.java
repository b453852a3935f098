/*
 * Applies a strength picked in the dialog on the new-firmware detection screen. It saves the
 * strength for both sides, uploads the profile and refreshes the screen, and three seconds later
 * it lets the belt client resume.
 */
package app.belt3;

import android.os.Handler;

import com.calrorio.snoringcare.index.belt.NewBeltStartDetectionActivity;

import app.dialog.StrengthDialogFragment;
import app.download.PrefsHelper;
import app.net2.ProfileUploader;
import app.tasks.CallbackRunnable;
import listener.StringIntListener;

public class NewBeltStrengthListener implements StrengthDialogFragment.OnStrengthSelectedListener {
    public final NewBeltStartDetectionActivity activity;
    public NewBeltStrengthListener(NewBeltStartDetectionActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onStrengthSelected(int i) {
        this.activity.stopped = false;
        PrefsHelper.putString(activity, "BELTLEFTSTRENGTH", String.valueOf(i));
        PrefsHelper.putString(activity, "BELTRIGHTSTRENGTH", String.valueOf(i));
        // A value-updated reply posts kind 0 of CallbackRunnable, which shows the strength-save
        // failure toast.
        ProfileUploader.uploadProfile(activity, new StringIntListener() {
            @Override
            public void onValueUpdated(String key, int value) {
                activity.runOnUiThread(new CallbackRunnable(this));
            }
            @Override
            public void onValueRemoved(String key, int value) {}
        });
        activity.runOnUiThread(new StrengthTextUpdater(this, i));
        activity.loadSettings();
        // Kind 2 of CallbackRunnable clears stopped and the client's paused flag. new Handler()
        // binds to the calling thread's looper, so this must run on a looper thread.
        new Handler().postDelayed(new CallbackRunnable(this), 3000L);
    }
}
