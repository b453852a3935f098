/*
 * Stores the push time of the first entry in the push-list reply under SC_LASTED_MESSAGE_TIME.
 * Error replies, an empty list and malformed JSON all leave the stored value unchanged.
 */
package app.ui;

import app.download.PrefsHelper;
import app.push.PushMessage;

import com.calrorio.snoringcare.MainActivity;

import listener.StringIntListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestMessageCallback implements StringIntListener {
    public final MainActivity activity;

    public LatestMessageCallback(final MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onValueRemoved(final String content, final int n) {
        try {
            // "list" is read as text and parsed again, which works whether the server sends a JSON
            // array (getString returns its text) or a string that contains one.
            final JSONArray jsonArray = new JSONArray(new JSONObject(content).getString("list"));
            if (jsonArray.length() > 0) {
                final PushMessage pushMessage = new PushMessage(jsonArray.getJSONObject(0));
                // The time is stored as text through "" + value; for example, a push time of
                // 1700000000000 is saved as the string "1700000000000". Only element 0 is read.
                PrefsHelper.putString(this.activity, "SC_LASTED_MESSAGE_TIME", "" + pushMessage.getPushTime());
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onValueUpdated(final String s, final int n) {
    }
}
