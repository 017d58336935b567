/*
 * Anything that carries a FoxAudio clip that the voice player can bind and play.
 */
package cn.com.belterix.clover.media;

import com.media.FoxAudio;

/**
 * 带语音的数据（如动态），交给 FleafMediaPlayer 播放
 */
public interface MediaSource {

	FoxAudio getAudioSource();
}
