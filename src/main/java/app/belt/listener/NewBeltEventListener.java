/*
 * Relays belt detection events from NewBeltDetectionService to its detector: each ranges event
 * asks the detector to check its timeout, and each period event sets the detector's suspended flag
 * to true.
 */
package app.belt.listener;

import com.calrorio.snoringcare.service.belt.NewBeltDetectionService;

import detection.BeltListener;
import sleep.snore.IndexRange;

import java.util.ArrayList;

public class NewBeltEventListener implements BeltListener {
    public final NewBeltDetectionService service;

    public NewBeltEventListener(NewBeltDetectionService svc) {
        this.service = svc;
    }

    @Override
    public void onRangesDetected(ArrayList<IndexRange> ranges) {
        service.detector.checkTimeout();
    }

    @Override
    public void onPeriodDetected(long start, long end, boolean flag) {
        service.detector.suspended = true;
    }
}
