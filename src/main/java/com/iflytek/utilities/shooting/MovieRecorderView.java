/*
 * Adapts the parent recorder's listener to one with two methods. record forwards start and finish
 * to the given listener, which may be null, and discards the captured-data callback.
 */
package com.iflytek.utilities.shooting;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 录像控件（班级空间拍摄页），录制部分与 {@link cn.com.belterix.clover.widget.MovieRecorderView} 相同；
 * 这里的录制监听只有开始和结束。
 */
public class MovieRecorderView extends cn.com.belterix.clover.widget.MovieRecorderView {

	/** 录制开始 / 结束 */
	public interface OnRecordStateListener {
		void onRecordStart();

		void onRecordFinish();
	}

	public MovieRecorderView(Context context) {
		super(context);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 开始录像 */
	public void record(final OnRecordStateListener listener) {
		// The parent listener type shares this class's simple name, so it is fully qualified.
		super.record(new cn.com.belterix.clover.widget.MovieRecorderView.OnRecordStateListener() {
			@Override
			public void onRecordStart() {
				if (listener != null) {
					listener.onRecordStart();
				}
			}

			@Override
			public void onRecordFinish() {
				if (listener != null) {
					listener.onRecordFinish();
				}
			}

			@Override
			public void onCaptureFinish(byte[] data) {
			}
		});
	}
}
