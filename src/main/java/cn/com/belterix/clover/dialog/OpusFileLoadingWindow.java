/*
 * Abstract popup that fetches a file through the app's shared RemoteManager unless the file
 * already exists at the subclass's getFilePath. It shows a progress bar and a cancel button.
 * Callers call download first, because download sets exists; show then registers the window as a
 * remote observer and displays it only when the file was missing. Status callbacks are posted to a
 * Handler, which updates progress or reports finish or error to the OnLoadingListener before
 * dismissing. dismiss deregisters the observer.
 */
package cn.com.belterix.clover.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class OpusFileLoadingWindow extends PopupWindow implements RemotoObserver{
	
	/**
	 * Local path where the file is expected; download checks whether a file exists there before
	 * fetching anything.
	 */
	public abstract String getFilePath();
	
	public interface OnLoadingListener{
		void onFinished(OpusFileLoadingWindow win);
		void onCancled();
		void onError();
	}
	
	private Activity 				context;
	private ProgressBar				progressBar;
	private OnLoadingListener 		mOnLoadingListener;
	/**
	 * Key passed to getQueuedRemotes to find this window's jobs for cancel, error and progress
	 * updates.
	 */
	private int						resMode = -1;
	/**
	 * Written by download and read by show. It defaults to false, so calling show without download
	 * still registers and displays the window.
	 */
	private boolean 				exists;
	private RemoteManager 		downloadManager = AppContext
																					.getInstance()
																					.getRemoteManager();
	/**
	 * The Handler binds to the Looper of the thread that runs the constructor, so posted tasks
	 * touch the views on that thread rather than on the callback's thread.
	 */
	private Handler 			mHandler = new Handler();

	public OpusFileLoadingWindow(Activity context, int resMode) {
		super(context);
		this.context = context;
		this.resMode = resMode;
		
		setContentView(getView());
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable());
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Undoes the 0.6 dimming applied in show, whatever path led to the dismissal.
				setWindowAlpha(1f);
			}
		});
	}
	
	public void setOnDownloadListener(OnLoadingListener listener){
		mOnLoadingListener = listener;
	}
	
	public void download(ClassFileDTO file){
		String filePath = getFilePath();
		File targetFile = new File(filePath);
		exists = targetFile.exists();
		// When the file is already present, onFinished fires at once and synchronously, and a
		// later show call does nothing.
		if(!exists){
			downloadManager.remoteLoad(file);
		}else{
			if(null != mOnLoadingListener){
				mOnLoadingListener.onFinished(OpusFileLoadingWindow.this);
			}
		}
	}
	
	public void show(View anchor){
		if(!exists){
			// Registering before showing lets status changes reach this window. The matching
			// deregistration happens in dismiss.
			downloadManager.registerRemoteObserver(OpusFileLoadingWindow.this);
			showAtLocation(anchor, Gravity.CENTER, 0, 0);
			setWindowAlpha(0.6f);
		}
	}
	@Override
	public void dismiss() {
			// An IllegalStateException from dismissing is ignored, so deregistration below still
			// runs.
			try{
				super.dismiss();
			}catch(IllegalStateException e){
				
			}
			downloadManager.deregisterRemoteObserver(this);
		}
	
	private void setWindowAlpha(float level) {
		// The alpha applies to the host activity's whole window, which fades it behind the popup.
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = level;
		context.getWindow().setAttributes(params);
	}
	
	
	private 	View		getView(){
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_opus_file_loading_window, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		ImageButton button = (ImageButton) view.findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel deletes only the first queued job for resMode. If the list is empty,
				// nothing is deleted, but the listener is still told and the window closes.
				ArrayList<RemoteJob> list = downloadManager.getQueuedRemotes(resMode);
				if(!CollectionUtils.isEmpty(list))
					downloadManager.deleteRemote(list.get(0));
				if(null != mOnLoadingListener){
					mOnLoadingListener.onCancled();
				}
				dismiss();
			}
		});
		return view;
	}
	
	@Override
	public void onRemoteStatusChanged(RemoteManager manager,
			OperatingStatus status) {
		// Every status other than ERRED or FINISHED is treated as a progress update.
		if(status == OperatingStatus.ERRED){
			mHandler.post(new ErrorTask());
		}else if(status == OperatingStatus.FINISHED){
			mHandler.post(new FinishTask());
		}else{
			mHandler.post(new UpdateProgressTask());
		}
	}
	
	/**
	 * Cached on the first progress update and reused afterwards, so later updates read this same
	 * job without looking up the queue again.
	 */
	private RemoteJob 			job;
	private class FinishTask implements Runnable{
		@Override
		public void run() {
			if(null != mOnLoadingListener){
				mOnLoadingListener.onFinished(OpusFileLoadingWindow.this);
			}
			dismiss();
		}
	}
	
	private class ErrorTask implements Runnable{
		@Override
		public void run() {
			ArrayList<RemoteJob> list = downloadManager.getQueuedRemotes(resMode);
			if(!CollectionUtils.isEmpty(list))
				downloadManager.deleteRemote(list.get(0));
			if(null != mOnLoadingListener){
				mOnLoadingListener.onError();
			}
			dismiss();
		}
	}
	
	private class UpdateProgressTask implements Runnable{
		@Override
		public void run() {
			if(null == job){
				ArrayList<RemoteJob> list = downloadManager
						.getQueuedRemotes(resMode);
				// With no queued job, the update is skipped and job stays null, so the lookup is
				// retried on the next status change.
				if (null == list || list.size() <= 0) {
					return;
				}
				job = list.get(0);
			}
			progressBar.setProgress(job.getProgress());
		}
	}
}
