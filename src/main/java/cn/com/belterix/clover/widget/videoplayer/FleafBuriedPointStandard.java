package cn.com.belterix.clover.widget.videoplayer;

/**
 * 视频播放埋点
 */
public interface FleafBuriedPointStandard {
}
