/*
 * Plays one alarm sound at a time through a lazily created shared instance. play releases any
 * earlier player and starts the new one on the music stream. When ramping is requested, it saves
 * the current volume and hands ramping to VolumeRampRunnable. stopPlayback releases the player and
 * puts the saved volume back.
 */
package app.sensor.control;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AlarmPlayer {
    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile AlarmPlayer instance;
    public MediaPlayer player;
    public int savedVolume = -1;

    public interface PlaybackCallback {
        void onFinished();
    }

    public static AlarmPlayer getInstance() {
        if (instance == null) {
            synchronized (AlarmPlayer.class) {
                // The second check inside the lock keeps two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new AlarmPlayer();
                }
            }
        }
        return instance;
    }

    public synchronized void play(final Context context, int resId, final boolean looping, final boolean rampVolume, final PlaybackCallback callback) {
        try {
            // Releasing the previous player first keeps only one MediaPlayer held and restores any
            // volume an earlier ramp changed.
            stopPlayback(context);
            player = MediaPlayer.create(context, resId);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    player.setLooping(looping);
                    if (rampVolume) {
                        if (player != null && player.isPlaying()) {
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // Saved before the ramp begins, so stopPlayback can restore this
                            // level.
                            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                            new Thread(new VolumeRampRunnable(AlarmPlayer.this, maxVolume, audioManager)).start();
                        }
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clearing the player here also ends the ramp thread's loop, before the caller
                    // is notified.
                    stopPlayback(context);
                    if (callback != null) callback.onFinished();
                }
            });
        } catch (IllegalStateException | NullPointerException e) {
            // MediaPlayer.create returns null on failure, so setAudioStreamType throws a
            // NullPointerException that lands here with nothing played.
            e.printStackTrace();
        }
    }

    /**
     * Acts whenever a player exists. It is stopped only if it reports playing, then it is
     * released and the volume is restored.
     */
    public void stopPlayback(Context context) {
        if (player != null) {
            if (player.isPlaying()) player.stop();
            player.release();
            player = null;
            if (savedVolume != -1) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_VIBRATE);
            }
        }
    }
}
