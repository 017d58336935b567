/*
 * Turns the image loader's listener into empty callbacks that a caller overrides as needed. The
 * library's failure callback is final and passes on only the FailReason's cause, as a Throwable,
 * to an overridable overload.
 */
package com.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载回调，各方法默认不做事；失败原因以 Throwable 给出（没有时为 null）。
 */
public class ImageloadingListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// A null FailReason gives a null cause. Subclasses must override the Throwable overload,
		// because this method is final.
		onLoadingFailed(imageUri, view, failReason == null ? null : failReason.getCause());
	}

	/** 加载失败 */
	public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
