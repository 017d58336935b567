/*
 * Shows a single LoadingDialog while a task runs. The dialog is created on first use from the
 * view's context and then reused.
 */
package cn.com.belterix.clover.album.task;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.com.belterix.clover.widget.LoadingDialog;

/**
 * 默认的任务反馈：任务执行期间在 view 所在界面显示加载框
 */
public class DefaultFeedListener implements FeedListener {

	private final View view;
	private LoadingDialog dialog;

	public DefaultFeedListener(View view) {
		this.view = view;
	}

	@Override
	public void showProgress() {
		Context context = view.getContext();
		// A context that is not an Activity always passes this check.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new LoadingDialog(context);
		}
		dialog.show();
	}

	@Override
	public void close() {
		if (dialog != null) {
			// hide keeps the dialog object, so the next showProgress reuses it.
			dialog.hide();
		}
	}
}
