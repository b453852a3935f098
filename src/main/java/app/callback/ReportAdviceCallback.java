/*
 * Result handler for the report upload. On success it clears the loading state, publishes the
 * activity's report, opens the report page and closes detection. On failure it shows the message
 * and stays on the page.
 */
package app.callback;

import android.content.Intent;
import android.widget.Toast;

import app.sensor.control.ServiceRegistry;
import com.calrorio.snoringcare.index.SnorePreDetectionActivity;
import com.calrorio.snoringcare.index.StartDetectionActivity;
import listener.StringIntListener;
import sleep.snore.SnoreReport;

/**
 * 报告上传（含建议）完成后打开正式报告页
 */
public class ReportAdviceCallback implements StringIntListener {
    public final StartDetectionActivity activity;
    public final SnoreReport result;

    public ReportAdviceCallback(StartDetectionActivity activity) {
        this(activity, null);
    }

    public ReportAdviceCallback(StartDetectionActivity activity, SnoreReport result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onValueRemoved(String value, int code) {
        // The loading dialog is only touched while its fragment is attached, which avoids working
        // on a detached fragment.
        if (activity.detectionConfig != null && activity.detectionConfig.isAdded()) {
            activity.detectionConfig.dismissLoading(true, false);
        }
        // Publishes activity.snoreReport, not this callback's result, for the next page to read.
        ServiceRegistry.statusChannel = activity.snoreReport;
        Intent intent = new Intent(activity, SnorePreDetectionActivity.class);
        // to_report = 1 asks the next page to go straight to the report.
        intent.putExtra("to_report", 1);
        activity.startActivity(intent);
        // Finishing removes the detection page, so back does not return to it.
        activity.finish();
    }

    @Override
    public void onValueUpdated(String value, int code) {
        if (activity.detectionConfig != null && activity.detectionConfig.isAdded()) {
            activity.detectionConfig.dismissLoading(true, false);
        }
        // The failure text from the server is shown as it is.
        Toast.makeText(activity, value, Toast.LENGTH_SHORT).show();
    }
}
