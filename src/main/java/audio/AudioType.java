/*
 * Labels each audio frame as either silence or snore, nothing else.
 */
package audio;

/**
 * 音频帧类型
 */
public enum AudioType {
    AUDIO_SILENCE, AUDIO_SNORE
}
