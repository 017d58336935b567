/*
 * Stand-in for TbsReaderView of Tencent's X5 browser kernel SDK (com.tencent.smtt, not served by
 * any registry): the in-app document viewer. Plain stand-in: a FrameLayout that cannot preview
 * any format (there is no X5 kernel), so preOpen returns false and the caller takes its other way.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * 文档预览视图（无预览能力）。
 */
public class TbsReaderView extends FrameLayout {

	/**
	 * 阅读器回调。
	 */
	public interface ReaderCallback {

		void onCallBackAction(Integer actionType, Object args, Object result);
	}

	private final ReaderCallback callback;

	public TbsReaderView(Context context, ReaderCallback callback) {
		super(context);
		this.callback = callback;
	}

	/** 不能预览任何格式：返回 false。 */
	public boolean preOpen(String fileExt, boolean download) {
		return false;
	}

	/** 不能预览，不显示内容。 */
	public void openFile(Bundle bundle) {
	}

	public void onStop() {
	}
}
