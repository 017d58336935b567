/*
 * Callbacks from a voice player covering prepare, start, progress, pause, stop and stream errors;
 * only onVoiceStop receives the affected item.
 */
package cn.com.belterix.clover.media;

/**
 * 语音播放状态回调
 */
public interface MediaplayerListener<T> {

	/** 切换了语音 */
	void onVoiceChanged();

	/** 开始准备（下载） */
	boolean onVoicePrepare();

	/** 开始播放 */
	boolean onVoiceStart();

	/** 播放进度（秒） */
	void onVoiceProgress(int progress);

	/** 播放结束或停止 */
	void onVoiceStop(T item);

	void onVoicePause();

	/** 播放出错 */
	void onVoiceStreamError();
}
