/*
 * Result listener for logout. A failure shows msg through DetectionTaskRunnable on the UI thread.
 * Success sends two broadcasts: an explicit one to the ReLoginBroadcastReceiver class in the app's
 * own package, then an implicit one with the exit action.
 */
package app.mine.handlers;

import android.content.ComponentName;
import android.content.Intent;

import com.calrorio.snoringcare.mine.SettingActivity;

import app.belt3.DetectionTaskRunnable;
import listener.StringIntListener;

public class ReLoginCallback implements StringIntListener {
    public final SettingActivity activity;

    public ReLoginCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueUpdated(String msg, int errcode) {
        activity.runOnUiThread(new DetectionTaskRunnable(this, msg));
    }

    @Override
    public void onValueRemoved(String result, int errcode) {
        Intent reloginBroadcastIntent = new Intent("com.darkbluesleep.snoringcare.relogin");
        // Setting the component makes the broadcast explicit, so it reaches that receiver class
        // even where implicit broadcasts to manifest-declared receivers are not delivered.
        reloginBroadcastIntent.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName() + ".ReLoginBroadcastReceiver"));
        activity.sendBroadcast(reloginBroadcastIntent);

        // No component is set here, so only receivers registered for this action receive it.
        Intent finishBroadcast = new Intent("com.darkbluesleep.snoringcare.exit.activity");
        activity.sendBroadcast(finishBroadcast);
    }
}
