/*
 * Result listener for the feedback request sent by FeedbackSubmitListener. Both callbacks post
 * their work with runOnUiThread, so views are touched on the UI thread. onValueUpdated hands msg
 * to DetectionTaskRunnable; onValueRemoved clears the input and shows a toast through
 * ClearInputAndToast.
 */
package app.mine.handlers;

import android.widget.EditText;

import com.calrorio.snoringcare.mine.FeedBackActivity;

import app.belt3.DetectionTaskRunnable;
import listener.StringIntListener;

public class FeedbackCallback implements StringIntListener {
    public final FeedBackActivity activity;
    /**
     * The same EditText the submit listener read from, kept so it can be cleared after the reply.
     */
    public final EditText input;

    public FeedbackCallback(FeedBackActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onValueUpdated(String msg, int errcode) {
        activity.runOnUiThread(new DetectionTaskRunnable(this, msg));
    }

    @Override
    public void onValueRemoved(String msg, int errcode) {
        activity.runOnUiThread(new ClearInputAndToast(this, input, msg));
    }
}
