/*
 * Stand-in for ErrorListener (the CJT camera library com.cjt2325.cameralibrary, not served by any registry): told when the camera cannot be used or audio cannot be recorded.
 */
package com.cjt2325.cameralibrary.listener;

/**
 * 相机错误监听。
 */
public interface ErrorListener {

	void onError();

	void AudioPermissionError();
}
