/*
 * Singleton that keeps one MediaPlayer field and replaces it with a fresh instance on every play
 * and stop. playAudio stops the old clip first, completion stops it again, and
 * resetPlayAudioManager releases the player and drops the shared instance.
 */
package com.iflytek.eclass.media.record;

import android.media.MediaPlayer;

import com.iflytek.eclass.common.ShowFrom;
import com.iflytek.eclass.utilities.LogUtil;

/**
 * 动态列表等处的语音播放：同一时间只播放一条，新的播放会停止正在播放的语音。
 */
public class PlayAudioManager {

	private static final String TAG = "PlayAudioManager";

	private static PlayAudioManager mInstance;

	private MediaPlayer mPlayer = new MediaPlayer();

	private PlayAudioManager() {
	}

	public static synchronized PlayAudioManager getInstance() {
		if (mInstance == null) {
			mInstance = new PlayAudioManager();
		}
		return mInstance;
	}

	/**
	 * The returned player is replaced on the next playAudio or stopAudio, so a held reference goes
	 * stale.
	 */
	public MediaPlayer getAudioPlayer() {
		return mPlayer;
	}

	/**
	 * 播放本地音频文件。
	 *
	 * @param path 文件完整路径
	 * @param from 发起播放的界面
	 */
	public void playAudio(String path, ShowFrom from) {
		stopAudio();
		try {
			mPlayer.release();
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopAudio();
				}
			});
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			LogUtil.error(TAG, "playAudio: " + e.getMessage());
			// After a failed prepare or start, the half-set-up player is released and replaced.
			stopAudio();
		}
	}

	/**
	 * 停止并释放当前播放器，之后可以再次 playAudio。
	 */
	public void stopAudio() {
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} catch (IllegalStateException e) {
				LogUtil.error(TAG, "stopAudio: " + e.getMessage());
			}
			mPlayer.release();
		}
		// A new player is created even when none existed, so mPlayer is never null after this
		// call.
		mPlayer = new MediaPlayer();
	}

	/**
	 * 离开页面时调用：释放播放器并丢弃共享实例，下次 getInstance 重新创建。
	 */
	public void resetPlayAudioManager() {
		stopAudio();
		mPlayer.release();
		synchronized (PlayAudioManager.class) {
			if (mInstance == this) {
				mInstance = null;
			}
		}
	}
}
