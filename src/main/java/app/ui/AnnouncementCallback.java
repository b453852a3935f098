/*
 * Handles the announcement reply. When the JSON payload has a non-zero "status" and a "version"
 * different from the one stored last, it saves that version and shows an image dialog on the UI
 * thread. The version is saved before the dialog is shown, so the same version is not shown again
 * while it stays the stored value.
 */
package app.ui;

import android.content.SharedPreferences;

import com.calrorio.snoringcare.MainActivity;

import listener.StringIntListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementCallback implements StringIntListener {
    public final MainActivity activity;

    public AnnouncementCallback(final MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onValueRemoved(final String content, final int n) {
        try {
            final JSONObject jsonObject = new JSONObject(content);
            final int int1;
            // A status of 0 skips the version check entirely, so a switched-off announcement
            // leaves the stored version untouched.
            if ((int1 = jsonObject.getInt("status")) != 0) {
                final int int2 = jsonObject.getInt("version");
                final String string = jsonObject.getString("imageUrl");
                final String string2 = jsonObject.getString("targetUrl");
                final int int3 = this.activity.getSharedPreferences("snore_public_shared_xml", 0).getInt("ANNOUNCEMENT_VERSION", 0);
                // Stored 0 is the never-seen default. For example, stored 3 and received 3 skips;
                // stored 3 and received 4 saves 4 and shows the dialog. A received version of 0
                // still shows every time, because the stored value stays 0.
                if (int3 == 0 || int3 != int2) {
                    final SharedPreferences.Editor edit = this.activity.getSharedPreferences("snore_public_shared_xml", 0).edit();
                    edit.putInt("ANNOUNCEMENT_VERSION", int2);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    edit.apply();
                    // runOnUiThread runs the task at once when already on the UI thread and posts
                    // it otherwise; the status value is passed on as the dialog's mode.
                    this.activity.runOnUiThread(new AnnouncementShowTask(this, string, string2, int1));
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Error replies are ignored: nothing is shown and the stored version stays as it was.
     */
    @Override
    public void onValueUpdated(final String s, final int n) {
    }
}
