/*
 * Replays a fragment's existing audio player from a progress captured at construction;
 * ReportFragment runs it on a new thread, and it does nothing without a player.
 */
package app.report3;

public class SeekTask implements Runnable {

    public final ReportFragment reportFragment;

    public final int progress;

    public SeekTask(ReportFragment reportFragment, int progress) {
        this.reportFragment = reportFragment;
        this.progress = progress;
    }


    @Override
    public void run() {
        if (null != reportFragment.audioPlayer) {
            reportFragment.audioPlayer.playFrom(progress);
        }

    }

}
