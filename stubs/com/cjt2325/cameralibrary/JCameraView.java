/*
 * Stand-in for JCameraView (the CJT camera library com.cjt2325.cameralibrary, not served by any registry): the photo / video capture view. Plain stand-in: a FrameLayout with
 * no camera behind it; when it is resumed it reports, on the main thread, an error to its
 * ErrorListener, and it never reports a capture.
 */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

/**
 * 拍照 / 录像视图（无相机）。
 */
public class JCameraView extends FrameLayout {

	private ErrorListener errorListener;
	private JCameraListener jCameraListener;
	private String saveVideoPath;

	public JCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSaveVideoPath(String path) {
		this.saveVideoPath = path;
	}

	public void setErrorLisenter(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setJCameraLisenter(JCameraListener jCameraListener) {
		this.jCameraListener = jCameraListener;
	}

	/** 没有可用的相机：通知错误监听。 */
	public void onResume() {
		post(new Runnable() {
			@Override
			public void run() {
				if (errorListener != null) {
					errorListener.onError();
				}
			}
		});
	}

	public void onPause() {
	}
}
