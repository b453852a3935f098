/*
 * A BeltListener whose callbacks do nothing. It can stand in wherever a listener is required but
 * no reaction is wanted.
 */
package app.report2;

import com.calrorio.snoringcare.service.snore.DetectionService;

import sleep.snore.IndexRange;

import detection.BeltListener;

import java.util.ArrayList;

/**
 * 空实现的 BeltListener
 */
public class NoopReportListener implements BeltListener {
    /**
     * The service argument is accepted only to match the expected constructor shape, and is
     * discarded.
     */
    public NoopReportListener(DetectionService service) {
        // 无需持有 Service 引用，仅做占位
    }

    @Override
    public void onRangesDetected(ArrayList<IndexRange> ranges) {
    }

    @Override
    public void onPeriodDetected(long startTime, long endTime, boolean isFinished) {
    }
}
