/*
 * Submit handler for the feedback screen. It reads and trims the typed text and posts it as the
 * content parameter to the feedback endpoint. A fresh FeedbackCallback gets the same EditText, so
 * the reply can clear it.
 */
package app.mine.handlers;

import android.view.View;
import android.widget.EditText;

import com.calrorio.snoringcare.mine.FeedBackActivity;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ApiUrls;

public final class FeedbackSubmitListener implements View.OnClickListener {
    public final FeedBackActivity activity;
    public final EditText contentInput;

    @Override
    public final void onClick(View view) {
        // Trimming drops surrounding whitespace. A blank entry is still sent, as an empty content
        // string, because nothing here checks for it.
        String content = contentInput.getText().toString().trim();
        // Each click creates its own callback, so two quick taps send two requests with
        // independent callbacks.
        FeedbackCallback callback = new FeedbackCallback(activity, contentInput);
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        ApiClient.getInstance().request(activity, ApiUrls.FEEDBACK, params, callback);
    }

    public FeedbackSubmitListener(FeedBackActivity activity, EditText contentInput) {
        this.activity = activity;
        this.contentInput = contentInput;
    }
}
