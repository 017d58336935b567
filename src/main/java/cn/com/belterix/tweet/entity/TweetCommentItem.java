/*
 * A comment as shown in the list: it adds a voice clip, which is serialized, and that clip's
 * playback state, which is not.
 */
package cn.com.belterix.tweet.entity;

import cn.com.belterix.clover.model.MediaState;

import com.media.FoxAudio;

/**
 * 列表中显示的评论，另带语音评论及其播放状态。
 */
public class TweetCommentItem extends TweetComment {

	private static final long serialVersionUID = 1L;

	private FoxAudio voice;
	/**
	 * Transient, so it is null after deserialization until set again.
	 */
	private transient MediaState voiceState;

	public FoxAudio getVoice() {
		return voice;
	}

	public void setVoice(FoxAudio voice) {
		this.voice = voice;
	}

	public MediaState getVoiceState() {
		return voiceState;
	}

	public void setVoiceState(MediaState voiceState) {
		this.voiceState = voiceState;
	}
}
