/*
 * Raises the music stream volume by one step every 3 seconds, starting from 1 rather than the
 * saved level, until the owner's player is gone or stopped, never going above three quarters of
 * the maximum.
 */
package app.sensor.control;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class VolumeRampRunnable implements Runnable {
    public final AlarmPlayer owner;
    public final int maxVolume;
    public final AudioManager audioManager;

    public VolumeRampRunnable(AlarmPlayer owner, int maxVolume, AudioManager audioManager) {
        this.owner = owner;
        this.maxVolume = maxVolume;
        this.audioManager = audioManager;
    }

    @Override
    public void run() {
        try {
            int currentVolume = 0;
            while (true) {
                MediaPlayer player = owner.player;
                if (player == null || !player.isPlaying()) {
                    break;
                }
                currentVolume++;
                // 音量逐步升高，最高为最大音量的 75%
                if (currentVolume > (int) (maxVolume * 0.75)) {
                    currentVolume = (int) (maxVolume * 0.75);
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_VIBRATE);
                Thread.sleep(3000);
            }
        } catch (InterruptedException | IllegalStateException e) {
            // An interrupt during the sleep ends the ramp at the current level.
            e.printStackTrace();
        }
    }
}
