/*
 * Process-wide singleton that owns at most one MediaPlayer, plus the listener and RectAudioView of
 * the current clip. startPlay interrupts the previous listener if a clip is still playing,
 * releases the old player, then prepares and starts a new one on the calling thread. Completion,
 * error and start failure all release first and then call complete or onerror. release clears the
 * listener, so a later release does not report the same clip again.
 */
package com.iflytek.eclass.media.record;

import android.media.MediaPlayer;

import com.iflytek.eclass.interf.AudioplayInterface;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.widget.RectAudioView;

/**
 * 语音条（RectAudioView）的统一播放：同一时间只有一个语音条在播放，结束、出错或被打断时通知其监听。
 */
public class AudioPlayManager {

	private static final String TAG = "AudioPlayManager";

	private static AudioPlayManager mManager;

	private MediaPlayer mPlayer;
	private AudioplayInterface mListener;
	private RectAudioView mCurrentView;

	private AudioPlayManager() {
	}

	public static synchronized AudioPlayManager getManager() {
		if (mManager == null) {
			mManager = new AudioPlayManager();
		}
		return mManager;
	}

	/**
	 * 播放音频；正在播放的语音先被打断。
	 *
	 * @param path 本地文件路径
	 * @param audioName 音频名
	 * @param listener 播放结果监听
	 * @param view 发起播放的语音条
	 */
	public void startPlay(String path, String audioName, AudioplayInterface listener, RectAudioView view) {
		if (isPlaying()) {
			stop();
		}
		release();
		mListener = listener;
		mCurrentView = view;
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The listener is copied before release() nulls it, so the callback still reaches
				// the caller while the manager is already idle and ready for a new startPlay.
				AudioplayInterface l = mListener;
				release();
				if (l != null) {
					l.complete();
				}
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				AudioplayInterface l = mListener;
				release();
				if (l != null) {
					l.onerror("play error: " + what);
				}
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			mPlayer.setDataSource(path);
			// prepare() blocks until the file is ready, on whatever thread called startPlay.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			LogUtil.error(TAG, "startPlay " + audioName + ": " + e.getMessage());
			AudioplayInterface l = mListener;
			release();
			if (l != null) {
				l.onerror(e.getMessage());
			}
		}
	}

	public boolean isPlaying() {
		try {
			return mPlayer != null && mPlayer.isPlaying();
		} catch (IllegalStateException e) {
			// isPlaying throws in some player states, and that case is treated as not playing.
			return false;
		}
	}

	public RectAudioView getCurrentView() {
		return mCurrentView;
	}

	/**
	 * 停止播放，并以“被打断”通知当前监听。
	 */
	public void stop() {
		AudioplayInterface l = mListener;
		release();
		if (l != null) {
			l.interupt();
		}
	}

	private void release() {
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} catch (IllegalStateException e) {
				LogUtil.error(TAG, "release: " + e.getMessage());
			}
			mPlayer.release();
			mPlayer = null;
		}
		mListener = null;
		mCurrentView = null;
	}
}
