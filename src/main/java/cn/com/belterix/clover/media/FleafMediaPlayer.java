package cn.com.belterix.clover.media;

/**
 * 语音播放器
 */
public interface FleafMediaPlayer<T extends MediaSource> {
}
