/*
 * Runnable that selects an item in SnoreReportFragment2's AudioPlayer; the player is read when
 * run, not when created, and a null player means nothing happens.
 */
package app.snore.report;

import com.calrorio.snoringcare.widget.AudioPlayer;

public class SummarySelectTask implements Runnable {
  public final SnoreReportFragment2 fragment;

  public final int position;

  public SummarySelectTask(SnoreReportFragment2 fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public void run() {
    AudioPlayer player = this.fragment.player;
    if (player != null) {
      player.select(this.position);
    }
  }
}
