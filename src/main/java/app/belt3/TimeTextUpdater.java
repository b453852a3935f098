/*
 * Runnable that shows a time value in the interval text view of either BeltStartDetectionActivity
 * or NewBeltStartDetectionActivity, with the constructor overload fixing kind and run doing the
 * matching cast. The time is split by SnoreUtils.toHourOrMinuteParts and only the first part is
 * shown, followed by the given suffix. Because it sets view text, it has to run on the UI thread.
 */
package app.belt3;

import com.calrorio.snoringcare.index.belt.BeltStartDetectionActivity;
import com.calrorio.snoringcare.index.belt.NewBeltStartDetectionActivity;

import app.download.SnoreUtils;

public final class TimeTextUpdater implements Runnable {
    public final int kind;
    public final Object target;
    public final long time;
    public final String suffix;
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BeltStartDetectionActivity activity = (BeltStartDetectionActivity)target;
                String[] parsedTime = SnoreUtils.toHourOrMinuteParts(time);
                activity.intervalText.setText(parsedTime[0] + suffix);
                return;
            }
            default: {
                NewBeltStartDetectionActivity activity = (NewBeltStartDetectionActivity)target;
                String[] parsedTime = SnoreUtils.toHourOrMinuteParts(time);
                activity.intervalText.setText(parsedTime[0] + suffix);
            }
        }
    }
    public TimeTextUpdater(BeltStartDetectionActivity activity, long time, String suffix) {
        this.kind = 0;
        this.target = activity;
        this.time = time;
        this.suffix = suffix;
    }
    public TimeTextUpdater(NewBeltStartDetectionActivity activity, long time, String suffix) {
        this.kind = 1;
        this.target = activity;
        this.time = time;
        this.suffix = suffix;
    }
}
