/*
 * Callback contract for reporting what the user does in the video player. Every method receives
 * the video url and the extra objects given at setup. Clicks, seekbar use and completion each have
 * a separate Fullscreen method, alongside fullscreen enter and quit and the touch-screen volume
 * and position seeks.
 */
package cn.com.belterix.clover.widget.videoplayer;

/**
 * 视频播放器的操作埋点：url 为视频地址，objects 为 setUp 时传入的附加数据（objects[0] 为标题）
 */
public interface FleafBuriedPointStandard {

	void onClickStartThumb(String url, Object... objects);

	void onClickBlank(String url, Object... objects);

	void onClickBlankFullscreen(String url, Object... objects);

	void onClickStartIcon(String url, Object... objects);

	void onClickStartError(String url, Object... objects);

	void onClickStop(String url, Object... objects);

	void onClickStopFullscreen(String url, Object... objects);

	void onClickResume(String url, Object... objects);

	void onClickResumeFullscreen(String url, Object... objects);

	void onClickSeekbar(String url, Object... objects);

	void onClickSeekbarFullscreen(String url, Object... objects);

	void onAutoComplete(String url, Object... objects);

	void onAutoCompleteFullscreen(String url, Object... objects);

	void onEnterFullscreen(String url, Object... objects);

	void onQuitFullscreen(String url, Object... objects);

	void onTouchScreenSeekVolume(String url, Object... objects);

	void onTouchScreenSeekPosition(String url, Object... objects);
}
