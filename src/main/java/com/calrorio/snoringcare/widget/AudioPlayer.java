/*
 * Plays a raw PCM file on the calling thread, which blocks until the file ends, another thread
 * sets stopRequested, or an error occurs. Progress goes to handler in 2048-byte units as each
 * chunk is written. play and select only call playFrom, so seeking is a fresh playback from a new
 * unit, with a new AudioTrack that the finally block stops and releases.
 */
package com.calrorio.snoringcare.widget;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;

/**
 * PCM文件播放器，在调用线程中用AudioTrack播放。进度以1024个采样（2048字节）为一格。
 * 发给Handler的消息：10 总格数（arg1），11 当前格（arg1），12 播放结束，13 播放出错（文件不存在）
 */
public class AudioPlayer {
    public final int streamType;
    public final int sampleRate;
    public final int channelConfig;
    public final int audioFormat;
    public final int bufferSize;
    public final int mode;
    public final String pcmPath;
    public final Context context;
    public final Handler handler;
    //置为true后播放线程停止
    public volatile boolean stopRequested = false;

    public AudioPlayer(int streamType, int sampleRate, int channelConfig, int audioFormat, int bufferSize,
                       int mode, String pcmPath, Context context, Handler handler) {
        this.streamType = streamType;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.bufferSize = bufferSize;
        this.mode = mode;
        this.pcmPath = pcmPath;
        this.context = context;
        this.handler = handler;
    }

    //从第progress格开始播放，直到结束或stopRequested
    public void playFrom(int progress) {
        // Cleared on entry, so a stop must be requested after playback starts; one set before the
        // call is lost.
        stopRequested = false;
        File file = pcmPath == null ? null : new File(pcmPath);
        if (file == null || !file.exists()) {
            handler.sendMessage(Message.obtain(handler, 13));
            return;
        }
        // Whole units only: a 10,000-byte file gives 4, yet its last 1,808 bytes are still played
        // and reported as unit 5.
        int total = (int) (file.length() / 2048);
        handler.sendMessage(Message.obtain(handler, 10, total, 0));
        AudioTrack track = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, bufferSize, mode);
        try (FileInputStream in = new FileInputStream(file)) {
            in.skip(progress * 2048L);
            track.play();
            byte[] buffer = new byte[2048];
            int unit = progress;
            int len;
            while (!stopRequested && (len = in.read(buffer)) > 0) {
                track.write(buffer, 0, len);
                handler.sendMessage(Message.obtain(handler, 11, ++unit, 0));
            }
            // A requested stop sends no end message.
            if (!stopRequested) {
                handler.sendMessage(Message.obtain(handler, 12));
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendMessage(Message.obtain(handler, 13));
        } finally {
            track.stop();
            track.release();
        }
    }

    public void play(int progress) {
        playFrom(progress);
    }

    //拖动进度条后从新位置播放
    public void select(int progress) {
        playFrom(progress);
    }
}
