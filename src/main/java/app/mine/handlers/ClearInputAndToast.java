/*
 * UI-thread task that FeedbackCallback.onValueRemoved posts. It empties the feedback text field
 * and shows the server message as a short toast on the feedback activity.
 */
package app.mine.handlers;

import android.widget.EditText;
import android.widget.Toast;

public final class ClearInputAndToast implements Runnable {
    public final FeedbackCallback callback;
    public final EditText input;
    public final String message;

    @Override
    public final void run() {
        input.getText().clear();
        // The toast's context is the activity held by the callback, not the EditText.
        Toast.makeText(callback.activity, message, Toast.LENGTH_SHORT).show();
    }

    public ClearInputAndToast(FeedbackCallback callback, EditText input, String message) {
        this.callback = callback;
        this.input = input;
        this.message = message;
    }
}
