package sleep.snore;

import audio.AudioType;

/*
 *  【类】：语音片段信息
 */
public class AudioSegment {

    /**
     *  存储语音片段的PCM
     */
    public short[] samples;
    /**
     *  语音片段的头信息
     */
    public AudioType header;
}
