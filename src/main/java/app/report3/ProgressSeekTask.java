package app.report3;

import com.calrorio.snoringcare.widget.AudioPlayer;

// Restarts playback of the fragment's player at the given seek position
public class ProgressSeekTask implements Runnable {
    public final SleepDetailFragment fragment;
    public final int progress;

    public ProgressSeekTask(SleepDetailFragment fragment, int progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Runs on a worker thread. If the player has not been created, the seek is dropped.
        AudioPlayer player = fragment.audioPlayer;
        if (player != null) {
            player.play(progress);
        }
    }
}
