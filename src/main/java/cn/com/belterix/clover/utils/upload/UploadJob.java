/*
 * Holds one upload's data together with its progress, byte counts, cancel flag, listener and the
 * Service start id that owns it. Lifecycle notices go to the listener first and then force
 * progress to 0 or 100. setLoadedSize recomputes the percentage and alerts the manager, if one is
 * set, only when the whole-number value changes.
 */
package cn.com.belterix.clover.utils.upload;

import android.app.Service;

import java.io.Serializable;

public class UploadJob<T> implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int mStartId;
	private Service service;
	private T uploadData;
	private int mProgress;
	private long mTotalSize;
	private long mLoadedSize;
	private UploadJobListener<T> mListener;
	private boolean isCancel;
	private UploadManager<T> mManager;

	public int getStartId() {
		return mStartId;
	}

	public void setStartId(int startId) {
		this.mStartId = startId;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public T getUploadData() {
		return uploadData;
	}

	public void setUploadData(T uploadData) {
		this.uploadData = uploadData;
	}

	/**
	 * Only sets the flag and stops nothing already running, so working code must poll isCancel.
	 */
	public void cancel(){
		isCancel = true;
	}

	public boolean isCancel() {
		return isCancel;
	}
	
	public UploadJob(int startId, T uploadData) {
		this.mStartId = startId;
		this.uploadData = uploadData;
	}
	
	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		this.mProgress = progress;
	}
	
	public long getTotalSize() {
		return mTotalSize;
	}

	public void setTotalSize(long totalSize) {
		this.mTotalSize = totalSize;
	}

	public long getLoadedSize() {
		return mLoadedSize;
	}

	public void setLoadedSize(long loadedSize) {
		this.mLoadedSize = loadedSize;
		int temp = mProgress;
		// Set the total size first, because progress is loaded*100/total truncated: 512 of 2048
		// bytes gives 25, and 2047 of 2048 gives 99.
		mProgress = (int) (mLoadedSize * 100 / mTotalSize);
		// Observers hear only of whole-percent changes, so many small chunks inside one percent
		// raise a single RUNNING notice.
		if (mProgress != temp && mManager != null) {
			mManager.notifyObservers(uploadData, OperatingStatus.RUNNING);
		}
	}

	public void setListener(UploadJobListener<T> listener) {
		this.mListener = listener;
	}
	
	public void notifyUpLoadStarted() {
		if (mListener != null) 
			mListener.uploadTaskStarted(this);
		// The listener sees the progress from before the reset, because the callback runs first.
		mProgress = 0;
	}
	
	public void notifyLoadEnded(){
		if (mListener != null) 
			mListener.uploadTaskEnded(this);
		mProgress = 100;
	}
	
	public void notifyCanceled() {
		if (mListener != null) 
			mListener.uploadTaskCanceled(this);
		mProgress = 0;
	}
	
	/**
	 * Unlike the other notices, this one leaves progress unchanged.
	 */
	public void notifyErr(Exception e) {
		if (mListener != null) 
			mListener.uploadTaskOccuredErr(this, e);
	}
	
	/**
	 * Runs the runnable on the calling thread, and a null runnable is ignored.
	 */
	public void start(Runnable r){
		if(r != null)
		r.run();
	}
}
