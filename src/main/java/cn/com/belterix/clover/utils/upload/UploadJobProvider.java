/*
 * Tracks upload jobs in queued, completed and failed lists, records their status in an UploadDb
 * and tells the manager about each change. The constructor builds the lists, asks the subclass for
 * its database and then calls loadOldDownloads. Those two overrides therefore run before the
 * subclass constructor body and cannot rely on its fields. queueUploadJob admits a job once its
 * data is stored, loadCompleted and loadFailed move it out of the queue, and removeUploadJob drops
 * it from the lists and the database. Database errors are printed and otherwise ignored, so the
 * lists can change even when the stored status does not.
 */
package cn.com.belterix.clover.utils.upload;

import android.content.Context;

import com.lidroid.xutils.db.DbException;

import java.util.ArrayList;
import java.util.List;

public abstract class UploadJobProvider<T> implements UploadProvider<T> {
	
	protected ArrayList<UploadJob<T>> mQueuedJobs;
	protected ArrayList<UploadJob<T>> mCompletedJobs;
	protected ArrayList<UploadJob<T>> mFailedJobs;
	protected ArrayList<UploadJob<T>> mUploadAndWaitingJobs;
	protected Context mContext;
	protected UploadDb<T> mDb;
	protected UploadManager<T> mManager;
	/**
	 * These status codes are written to the database, and UploadTweetDb reads 1 as finished and 2
	 * as failed.
	 */
	protected final int UPLOAD_FAILED_STATUS_CODE = 2;
	protected final int UPLOAD_FINISHED_STATUS_CODE = 1;
	
	public UploadJobProvider(Context context, UploadManager<T> manager) {
		this.mContext = context;
		this.mManager = manager;
		mQueuedJobs = new ArrayList<UploadJob<T>>();
		mCompletedJobs = new ArrayList<UploadJob<T>>();
		mFailedJobs = new ArrayList<UploadJob<T>>();
		mUploadAndWaitingJobs = new ArrayList<UploadJob<T>>();
		mDb = getDatabase();
		loadOldDownloads();
	}
	
	public abstract void loadOldDownloads();
	
	protected abstract UploadDb<T> getDatabase();

	/**
	 * Unstarted queued jobs (progress 0) are flagged as cancelled, and started ones are stopped
	 * through their Service by start id. mUploadAndWaitingJobs is not cleared here.
	 */
	protected void resertData(){
		mCompletedJobs.clear();
		mFailedJobs.clear();
		for (UploadJob<T> job : mQueuedJobs) {
			if (job.getProgress() == 0) {
				job.cancel();
			}else {
				if (job.getService() != null) {
					job.getService().stopSelf(job.getStartId());
				}
			}
		}
		mQueuedJobs.clear();
	}

	@Override
	public ArrayList<UploadJob<T>> getAllUploadJobs() {
		// Returns a new list that holds the same job objects, and it leaves out failed jobs.
		ArrayList<UploadJob<T>> result = new ArrayList<UploadJob<T>>();
		result.addAll(mCompletedJobs);
		result.addAll(mQueuedJobs);
		return result;
	}
	
	@Override
	public ArrayList<UploadJob<T>> getCompletedUploadJobs() {
		return this.mCompletedJobs;
	}

	@Override
	public ArrayList<UploadJob<T>> getQueuedUploadJobs() {
		return this.mQueuedJobs;
	}
	
	@Override
	public ArrayList<UploadJob<T>> getUploadFailedJobs() {
		return this.mFailedJobs;
	}
	
	@Override
	public ArrayList<UploadJob<T>> getUploadAndWaitingJobs() {
		// The constructor always creates this list, so the null check matters only if a subclass
		// sets the field to null.
		if(mUploadAndWaitingJobs == null){
			mUploadAndWaitingJobs = new ArrayList<>();
		}
		return mUploadAndWaitingJobs;
	}

	@Override
	public void loadCompleted(UploadJob<T> job) {
		mQueuedJobs.remove(job);
		mUploadAndWaitingJobs.remove(job);
		mCompletedJobs.add(job);
		try {
			if (mDb != null) {
				mDb.setStatus(job.getUploadData(),UPLOAD_FINISHED_STATUS_CODE);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		mManager.notifyObservers(job.getUploadData(), OperatingStatus.FINISHED);
	}

	@Override
	public void loadFailed(Exception e, UploadJob<T> job) {
		mQueuedJobs.remove(job);
		mFailedJobs.add(job);
		try {
			if (mDb != null) {
				mDb.setStatus(job.getUploadData(),UPLOAD_FAILED_STATUS_CODE);
			}
		} catch (DbException dbException) {
			dbException.printStackTrace();
		}
		mManager.notifyObservers(job.getUploadData(), OperatingStatus.ERRED);
	}

	@Override
	public boolean queueUploadJob(UploadJob<T> job) {
		// Duplicates are found with equals on the upload data, so the data type's equals decides
		// what counts as the same upload. Failed jobs are not checked, so a failed item can be
		// queued again.
		for (UploadJob<T> remoteJob : mCompletedJobs) {
			if (remoteJob.getUploadData().equals(job.getUploadData())) {
				return false;
			}
		}
		
		for (UploadJob<T> remoteJob : mQueuedJobs) {
			if (remoteJob.getUploadData().equals(job.getUploadData())) {
				return false;
			}
		}
		
		// Without a database nothing can be queued, since a job enters the queue only after its
		// data is stored.
		if (mDb == null) {
			return false;
		}
		boolean result = mDb.addToLibrary(job.getUploadData());
		if (result) {
			mQueuedJobs.add(job);
			mManager.notifyObservers(job.getUploadData(), OperatingStatus.RUNNING);
			return true;
		}
			
	    return false;
	}

	@Override
	public void removeUploadJob(UploadJob<T> job) {
		// Any job below 100 is treated as queued or failed and cancelled. Only listeners hear of it,
		// because the job's flag is left unset.
		if (job.getProgress() < 100) {
			job.notifyCanceled();
			mQueuedJobs.remove(job);
			mFailedJobs.remove(job);
		}else {
			mCompletedJobs.remove(job);
		}
		// The stored row is removed whether the job was queued, failed or completed.
		if (mDb != null) {
			try {
				mDb.remove(job);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		mManager.notifyObservers(job.getUploadData(), OperatingStatus.CANCELED);
	}

	@Override
	public void removeUploadData(T t) {
		try {
			if (mDb != null) {
				mDb.removeFromLibrary(t);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null rather than an empty list when no database is set.
	 */
	@Override
	public List<T> getUploadFailedDatas() {
		if(mDb != null){
			return mDb.getUploadFailedDatas();
		}
		return null;
	}
}
