/*
 * Sets the breath-test progress bar from a countdown value: progress is (5 - remaining) * 10, so 5
 * gives 0, 3 gives 20 and 0 gives 50.
 */
package com.calrorio.snoringcare.index.belt;

public class BreathTestProgressRunnable implements Runnable {
    public final BeltBreathTestActivity.BreathTestTicker ticker;
    public final int remaining;

    public BreathTestProgressRunnable(BeltBreathTestActivity.BreathTestTicker ticker, int remaining) {
        this.ticker = ticker;
        this.remaining = remaining;
    }

    @Override
    public void run() {
        this.ticker.activity.progressBar.setProgress((5 - this.remaining) * 10);
    }
}
