package cn.com.belterix.clover.media;

/**
 * 语音播放器：绑定一条语音后播放、暂停、停止、快进快退，状态通过 MediaplayerListener 回调
 */
public interface FleafMediaPlayer<T extends MediaSource> {

	void bindAudioSource(T item);

	T getBindedAudioSource();

	void play();

	boolean isPlaying();

	void stop();

	void pause();

	/** 快进 offsetSec 秒 */
	void forward(int offsetSec);

	/** 快退 offsetSec 秒 */
	void rewind(int offsetSec);

	void next();

	void prev();

	void setListener(MediaplayerListener<T> listener);
}
