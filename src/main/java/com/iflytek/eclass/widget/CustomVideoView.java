/*
 * Adds a listener hook to the platform VideoView: start and pause are overridden to run the normal
 * playback call first and then tell an optional PlayPauseListener.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 可通知播放/暂停状态变化的 VideoView（例如媒体控制条上的操作）。
 */
public class CustomVideoView extends VideoView {

	/**
	 * 播放状态监听。
	 */
	public interface PlayPauseListener {
		void onPlay();

		void onPause();
	}

	/**
	 * Null means no callbacks; only one listener is held, and setting another replaces it.
	 */
	private PlayPauseListener mListener;

	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPlayPauseListener(PlayPauseListener listener) {
		mListener = listener;
	}

	@Override
	public void start() {
		super.start();
		if (mListener != null) {
			mListener.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (mListener != null) {
			mListener.onPause();
		}
	}
}
