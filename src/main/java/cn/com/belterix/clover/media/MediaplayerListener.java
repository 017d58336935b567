package cn.com.belterix.clover.media;

/**
 * 播放状态监听
 */
public interface MediaplayerListener<T> {
}
