/*
 * Forms the shared base of an upload manager. It holds the observer list and forwards job queries
 * and deletion to the provider from getUploadJobProvider, which subclasses supply along with
 * upload. Each query fetches the provider again into mProvider and returns null when there is
 * none, so callers must handle null rather than an empty list.
 */
package cn.com.belterix.clover.utils.upload;

import android.content.Context;

import java.util.ArrayList;

public abstract class UploadJobManager<T> implements UploadManager<T> {
	protected UploadProvider<T> mProvider;
	protected ArrayList<UploadObserver<T>> mObservers;
	protected Context mContext;
	
	public UploadJobManager(Context context) {
		this.mContext = context;
		mObservers = new ArrayList<UploadObserver<T>>();
	}
	
	@Override
	public ArrayList<UploadJob<T>> getAllUploadJobs() {
		mProvider = getUploadJobProvider();
		if (mProvider != null) {
			return mProvider.getAllUploadJobs();
		}
	    return null;
	}

	@Override
	public ArrayList<UploadJob<T>> getCompletedUploadJobs() {
		mProvider = getUploadJobProvider();
		if (mProvider != null) {
			return mProvider.getCompletedUploadJobs();
		}
		return null;
	}

	@Override
	public ArrayList<UploadJob<T>> getQueuedUploadJobs() {
		mProvider = getUploadJobProvider();
		if (mProvider != null) {
			return mProvider.getQueuedUploadJobs();
		}
		return null;
	}

	@Override
	public ArrayList<UploadJob<T>> getUploadFailedJobs() {
		mProvider = getUploadJobProvider();
		if (mProvider != null) {
			return mProvider.getUploadFailedJobs();
		}
		return null;
	}

	@Override
	public void deleteUploadJob(UploadJob<T> job) {
		mProvider = getUploadJobProvider();
		if (mProvider != null) {
		   mProvider.removeUploadJob(job);
		}
	}

	@Override
	public void registerRemoteObserver(UploadObserver<T> observer) {
		mObservers.add(observer);
	}

	@Override
	public void deregisterRemoteObserver(UploadObserver<T> observer) {
		// remove drops only the first matching registration.
		mObservers.remove(observer);
	}

	@Override
	public void notifyObservers(T jobsize, OperatingStatus status) {
		for (UploadObserver<T> observer : mObservers) {
			observer.onUploadStatusChanged(jobsize, status);
		}
	}

	@Override
	public abstract UploadProvider<T> getUploadJobProvider();

	@Override
	public abstract void upload(T uploadData);

}
