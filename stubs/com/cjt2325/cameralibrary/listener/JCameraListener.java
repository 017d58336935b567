/*
 * Stand-in for JCameraListener (the CJT camera library com.cjt2325.cameralibrary, not served by any registry): told the captured picture, the recorded video, or that the
 * user left.
 */
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

/**
 * 拍照 / 录像结果监听。
 */
public interface JCameraListener {

	void captureSuccess(Bitmap bitmap);

	void recordSuccess(String url, Bitmap firstFrame);

	void quit();
}
