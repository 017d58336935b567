package cn.com.belterix.clover.widget.videoplayer;

/**
 * 标准视频播放器
 */
public class FleafVideoPlayerStandard extends FleafVideoPlayer {
}
