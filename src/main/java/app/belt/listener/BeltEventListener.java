/*
 * Relays belt detection events from BeltDetectionService to its detector: each ranges event asks
 * the detector to check its timeout, and each period event sets the detector's suspended flag to
 * true.
 */
package app.belt.listener;

import com.calrorio.snoringcare.service.belt.BeltDetectionService;

import detection.BeltListener;
import sleep.snore.IndexRange;

import java.util.ArrayList;

public class BeltEventListener implements BeltListener {
    public final BeltDetectionService service;

    public BeltEventListener(BeltDetectionService svc) {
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
