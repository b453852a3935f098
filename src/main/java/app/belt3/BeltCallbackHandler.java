/*
 * Relays the two callbacks of StringIntListener to a BeltStartDetectionActivity. An update shows
 * the string as a toast on the UI thread and closes the loading dialog. A removal hands
 * sleepReport over through ServiceRegistry.dataChannel, then replaces the activity with
 * BeltPreDetectionActivity.
 */
package app.belt3;

import android.content.Intent;

import com.calrorio.snoringcare.index.belt.BeltPreDetectionActivity;
import com.calrorio.snoringcare.index.belt.BeltStartDetectionActivity;

import app.sensor.control.ServiceRegistry;
import listener.StringIntListener;

public class BeltCallbackHandler implements StringIntListener {

    public final BeltStartDetectionActivity activity;

    public BeltCallbackHandler(BeltStartDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueUpdated(String orderId, int code) {
        // The toast must run on the UI thread, so it is posted as a kind 1 DetectionTaskRunnable.
        activity.runOnUiThread(new DetectionTaskRunnable(this, orderId));

        try {
            activity.loadingDialog.dismiss(false, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onValueRemoved(String report, int length) {
        Intent intent = new Intent(activity, BeltPreDetectionActivity.class);
        intent.putExtra("toReport", "go");
        // The report is placed in the shared static field before the new activity starts, so it is
        // there when that activity reads it.
        ServiceRegistry.dataChannel = activity.sleepReport;
        activity.startActivity(intent);
        activity.finish();
    }
}
