package app.mine.handlers;

import ui.fragment.BaseFragment;

/**
 * Holder of the report screen for kind 5 of app.belt3.DetectionTaskRunnable, which shows its toast
 * through activity.context.
 */
public class ReportHelper {

    public static class ResultListener {
        public final BaseFragment activity;

        public ResultListener(BaseFragment activity) {
            this.activity = activity;
        }
    }
}
