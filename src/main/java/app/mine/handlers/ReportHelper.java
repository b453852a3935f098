package app.mine.handlers;

import ui.fragment.BaseFragment;

/**
 * Server replies that only need their message shown.
 */
public class ReportHelper {

    /**
     * Holds the page whose context shows the message (DetectionTaskRunnable kind 5).
     */
    public static class ResultListener {
        public final BaseFragment activity;

        public ResultListener(BaseFragment activity) {
            this.activity = activity;
        }
    }
}
