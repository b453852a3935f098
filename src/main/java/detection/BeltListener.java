/*
 * Receives per-segment results as start, end and snore flag, and grouped results as IndexRange
 * lists.
 */
package detection;

import sleep.snore.IndexRange;

import java.util.ArrayList;

/**
 * 鼾声检测结果回调：SnoreDetector 每分析完一段调用 onPeriodDetected，
 * 每凑齐一组规律的鼾声调用 onRangesDetected。
 */
public interface BeltListener {

    void onRangesDetected(ArrayList<IndexRange> ranges);

    void onPeriodDetected(long start, long end, boolean snore);
}
