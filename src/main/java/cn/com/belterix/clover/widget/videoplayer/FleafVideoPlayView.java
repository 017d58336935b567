package cn.com.belterix.clover.widget.videoplayer;

/**
 * 视频播放页
 */
public class FleafVideoPlayView {
}
