package cn.com.belterix.clover.model;

/**
 * 语音/视频的播放状态
 */
public enum MediaState {
	/** 未播放 */
	READY,
	/** 准备中（下载或缓冲） */
	PREPARING,
	/** 播放中 */
	PLAYING,
	/** 暂停 */
	PAUSED
}
