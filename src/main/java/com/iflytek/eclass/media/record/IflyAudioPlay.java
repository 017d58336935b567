/*
 * Singleton around one public MediaPlayer that is reused across plays rather than released.
 * startPlay resets it and prepares synchronously, and stopPlay stops and resets it, so the same
 * player stays usable. Failures are only logged; callers get no error.
 */
package com.iflytek.eclass.media.record;

import android.content.Context;
import android.media.MediaPlayer;

import com.iflytek.eclass.utilities.LogUtil;

/**
 * 录音回放（作业录音、口语作业）：调用方可直接操作 player，例如设置播放完成监听。
 */
public class IflyAudioPlay {

	private static final String TAG = "IflyAudioPlay";

	private static IflyAudioPlay mInstance;

	public MediaPlayer player = new MediaPlayer();

	private IflyAudioPlay() {
	}

	public static synchronized IflyAudioPlay getInstansce(Context context) {
		if (mInstance == null) {
			mInstance = new IflyAudioPlay();
		}
		return mInstance;
	}

	/**
	 * 播放 path + fileName 指向的文件（path 以分隔符结尾）。
	 */
	public void startPlay(String path, String fileName) {
		try {
			// reset returns the player to idle, which makes setDataSource legal even after an
			// earlier play.
			player.reset();
			player.setDataSource(path + fileName);
			player.prepare();
			player.start();
		} catch (Exception e) {
			LogUtil.error(TAG, "startPlay: " + e.getMessage());
		}
	}

	public void stopPlay() {
		try {
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
		} catch (IllegalStateException e) {
			LogUtil.error(TAG, "stopPlay: " + e.getMessage());
		}
	}
}
