package cn.com.belterix.clover.media;

/**
 * 可播放的语音
 */
public interface MediaSource {
}
