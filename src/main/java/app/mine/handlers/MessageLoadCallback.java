/*
 * Handles a page of notifications requested by MessageScrollListener. A failure message is toasted
 * on the UI thread. A result string is parsed as a JSON object whose list field holds an array of
 * messages; each is appended to activity.messages, and then a message with what 1001 is sent to
 * activity.uiHandler.
 */
package app.mine.handlers;

import android.os.Message;
import android.widget.Toast;

import com.calrorio.snoringcare.mine.MessageCenterActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.push.PushMessage;
import audio.TextBuilder;
import listener.StringIntListener;

public class MessageLoadCallback implements StringIntListener {

    public final MessageCenterActivity activity;

    public MessageLoadCallback(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueUpdated(String msg, int errcode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, TextBuilder.newBuilder("").append(msg).toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onValueRemoved(String result, int errcode) {
        // Unlike onValueUpdated, this path does not switch threads; it changes activity.messages
        // directly and signals through uiHandler.
        JSONObject object;
        JSONArray array;
        try {
            object = new JSONObject(result);
            // JSONObject.getString turns any non-null value into a string, so list may hold either
            // a nested array or an array encoded as a string; both parse here.
            array = new JSONArray(object.getString("list"));

            // Messages are appended, not replaced, so each page extends what earlier pages loaded.
            for (int i = 0; i < array.length(); i++) {
                PushMessage message = new PushMessage(array.getJSONObject(i));
                activity.messages.add(message);
            }

            Message msg = new Message();
            msg.what = 1001;
            // Sent only after the whole array has been added.
            activity.uiHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
