package app.mine.handlers;

import android.app.Activity;

import app.belt3.DetectionTaskRunnable;
import listener.StringIntListener;

/**
 * Server replies that only need their message shown.
 */
public class ReportHelper {

    /**
     * Shows the error message of a reply on the activity; success is left to the caller.
     */
    public static class ResultListener implements StringIntListener {
        public final Activity activity;

        public ResultListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onValueUpdated(String msg, int errcode) {
            activity.runOnUiThread(new DetectionTaskRunnable(this, msg));
        }

        @Override
        public void onValueRemoved(String result, int errcode) {
        }
    }
}
