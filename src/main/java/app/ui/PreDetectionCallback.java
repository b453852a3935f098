/*
 * Confirm and cancel handler for a dialog about a belt report. Either choice marks the report's
 * start time as reported in SnoreReportStore. Confirming also writes the report's status, wave and
 * sleeping-position strings to wavMsgFile.txt in the app's external documents folder. It then puts
 * a SleepReport built from the report into ServiceRegistry.dataChannel and starts
 * BeltPreDetectionActivity with the extra toReport=go.
 */
package app.ui;

import android.content.Intent;
import android.os.Environment;

import app.dialog.ConfirmListener;
import app.download.SnoreUtils;
import app.belt.BeltReport;
import app.sensor.control.ServiceRegistry;
import app.sleep.SleepReport;

import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.index.belt.BeltPreDetectionActivity;

import snore.storage.SnoreReportStore;

import java.io.File;

public class PreDetectionCallback implements ConfirmListener {
    public final MainActivity activity;
    public final BeltReport fileInfo;

    public PreDetectionCallback(final MainActivity mainActivity, final BeltReport fileInfo) {
        this.activity = mainActivity;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onConfirm() {
        // Marking comes first, so the report stays marked even if the file write or the activity
        // start fails afterwards.
        SnoreReportStore.getInstance(activity).markReported(fileInfo.startTime);
        final File file = new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/wavMsgFile.txt");
        final String[] array = new String[3];
        final BeltReport fileInfo = this.fileInfo;
        // The three strings are written in this fixed order: status, wave, then sleeping position.
        array[0] = fileInfo.beltStatusCollection;
        array[1] = fileInfo.beltWavCollection;
        array[2] = fileInfo.stringSleepingPosition;
        SnoreUtils.writeLinesToFile(array, file, false);
        final SleepReport wavFileInfo = new SleepReport(this.fileInfo);
        final Intent intent = new Intent(this.activity, BeltPreDetectionActivity.class);
        intent.putExtra("toReport", "go");
        // The report is passed through a static field rather than the Intent, so it is assigned
        // before startActivity launches the next screen.
        ServiceRegistry.dataChannel = wavFileInfo;
        this.activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
        // Cancelling marks the same start time, so both choices record the report the same way.
        SnoreReportStore.getInstance(activity).markReported(fileInfo.startTime);
    }
}
