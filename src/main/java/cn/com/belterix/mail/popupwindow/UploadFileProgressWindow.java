/*
 * Covers the screen with a non-focusable progress overlay while a file upload runs, dimming the
 * host activity behind it. Showing the window and updating progress both go through runnables
 * posted on mHandler. When progress reaches max, or the optional close button is pressed, the
 * registered OnLoadingListener is told and the window dismisses itself, restoring full window
 * alpha.
 */
package cn.com.belterix.mail.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.WeakReferenceHandler;

/**
 * 加载进度窗口
 * */
public class UploadFileProgressWindow extends PopupWindow{
	
	private Activity       activity;
	private boolean        showClose = false;
	private ProgressBar    progressBar;
	private OnLoadingListener 		mOnLoadingListener;
	private MyHandler   		   mHandler = new MyHandler(this);
	
	public UploadFileProgressWindow(final Activity activity,boolean showClose) {
		this.activity = activity;
		// Must be set before getView is called on the next line, because getView reads it to
		// decide whether the close button is shown.
		this.showClose = showClose;
		setContentView(getView());
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setFocusable(false);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable());
		// Restores alpha again whenever the window closes.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
	}
	
	public static class MyHandler extends WeakReferenceHandler<UploadFileProgressWindow>{

		public MyHandler(UploadFileProgressWindow reference) {
			super(reference);
		}

	}
	
	public interface OnLoadingListener{
		void onFinished(UploadFileProgressWindow popupWindow);
		void onCancled();
	}
	
	public void setmOnLoadingListener(OnLoadingListener mOnLoadingListener) {
		this.mOnLoadingListener = mOnLoadingListener;
	}
	
	private View getView(){
		LayoutInflater inflater = LayoutInflater.from(activity);
		View v = inflater.inflate(R.layout.view_opus_file_loading_window, null);
		progressBar = (ProgressBar)v.findViewById(R.id.progressbar);
		ImageButton mCancleButton = (ImageButton)v.findViewById(R.id.button);
		if(showClose){
			mCancleButton.setVisibility(View.VISIBLE);
		}else{
			mCancleButton.setVisibility(View.GONE);
		}
		// The listener field is read at click time, so setmOnLoadingListener may be called after
		// construction.
		mCancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnLoadingListener != null){
					mOnLoadingListener.onCancled();
				}
				dismiss();
			}
		});
		return v;
	}
	
	public void updateProgress(final long max, final long progress){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setMax(100);
				// Scales progress to a 0–100 percentage, e.g. max 200 and progress 50 gives 25. If
				// max is 0 and progress is not negative, the finish branch runs on the first
				// update.
				progressBar.setProgress((int)(progress * 100.0f / max));
				if(progress >= max){
					if(mOnLoadingListener != null){
						mOnLoadingListener.onFinished(UploadFileProgressWindow.this);
					}
					dismiss();
				}
			}
		});
	}
	
	public void show(final View parent){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				UploadFileProgressWindow.this.showAtLocation(parent, Gravity.CENTER, 0, 0);
				setWindowAlpha(0.6f);
			}
		});
	}
	
	/**
	 * Alpha is restored before the window closes, and any exception from the superclass dismiss is
	 * only printed, so callers never see it.
	 */
	@Override
	public void dismiss() {
		setWindowAlpha(1f);
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setWindowAlpha(float alpha){
		android.view.WindowManager.LayoutParams lpy = activity.getWindow().getAttributes();
		lpy.alpha = alpha;
		activity.getWindow().setAttributes(lpy);
	}
}
