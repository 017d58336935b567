/*
 * Keeps the in-memory queued and completed lists of RemoteJob entries, backs them with a RemoteDb
 * created in the constructor, and reports each change to the RemoteManager through
 * notifyObservers. Construction runs loadOldDownloads, which stops the queued jobs, rebuilds the
 * completed list from stored jobs at progress 100 and signals RUNNING. queueRemote, loadCompleted,
 * loadErro and the remove methods move jobs between the lists and mirror the change into the
 * database. Jobs whose class file has the WEIKE_ID model never reach the database.
 */
package cn.com.belterix.clover.utils.remote;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class RemoteProviderImpl implements RemoteProvider {

	private RemoteManager mManager;
	private ArrayList<RemoteJob> mQueuedJobs;
	private ArrayList<RemoteJob> mCompletedJobs;
	private RemoteDb mDb;
	
	public RemoteProviderImpl(Context context, RemoteManager manager) {
		mManager = manager;
		mQueuedJobs = new ArrayList<RemoteJob>();
		mCompletedJobs = new ArrayList<RemoteJob>();
		mDb = new RemoteAuthDbImpl(context);
		loadOldDownloads();
	}

	@Override
	public void loadOldDownloads() {
		// Clearing first means a reload replaces the lists instead of appending to them, and
		// stored jobs below progress 100 are not queued again here.
		resertData();
		ArrayList<RemoteJob> temp = mDb.getAllRemoteJobs();
		if (CollectionUtils.isEmpty(temp)) {
			return;
		}
		for (RemoteJob remoteJob : temp) {
			if (remoteJob.getProgress() == 100) {
				mCompletedJobs.add(remoteJob);
			}
		}
		// This is reached only when the database returned at least one job, so an empty or null
		// result returns without telling observers.
		mManager.notifyObservers(OperatingStatus.RUNNING);
	}
	
	private void resertData(){
		// The upload state is reset to -1 before the lists are rebuilt.
		AppContext.getInstance().setUploadWeikeState(-1);
		mCompletedJobs.clear();
		// Queued jobs that have not started (progress 0) are cancelled as tasks, while started
		// ones are stopped through their Service by start id, if a service is attached.
		for (RemoteJob remoteJob : mQueuedJobs) {
			if (remoteJob.getProgress() == 0) {
				remoteJob.cancel(true);
			}else {
				if (remoteJob.getService() != null) {
					remoteJob.getService().stopSelf(remoteJob.getStartId());
				}
			}
		}
		mQueuedJobs.clear();
	}
	
	@Override
	public ArrayList<RemoteJob> getAllRemotes() {
		ArrayList<RemoteJob> result = new ArrayList<RemoteJob>();
		result.addAll(mCompletedJobs);
		result.addAll(mQueuedJobs);
		return result;
	}

	@Override
	public ArrayList<RemoteJob> getCompletedRemotes() {
		// Returns the live list rather than a copy, so a caller that changes it changes the
		// provider's state.
		return this.mCompletedJobs;
	}

	@Override
	public ArrayList<RemoteJob> getQueuedRemotes() {
		return this.mQueuedJobs;
	}

	@Override
	public void loadCompleted(RemoteJob job) {
		mQueuedJobs.remove(job);
		// The job leaves the queue even when it was cancelled. Only a job that was not cancelled
		// is listed as completed, but for database-backed jobs the stored status becomes FINISHED
		// either way.
		if(dtoAvailable(job.getClassFile())){
			if (!job.isCancel()) {
				mCompletedJobs.add(job);
			}
			mDb.setStatus(job.getClassFile(), RemoteDb.State.FINISHED);
		}
		mManager.notifyObservers(OperatingStatus.FINISHED);
	}

	@Override
	public void loadErro(RemoteJob job) {
		// Progress and loaded size go back to zero while the job stays in the queue.
		job.setProgress(0);
		job.setLoadedSize(0);
		if(dtoAvailable(job.getClassFile())){
			mDb.setStatus(job.getClassFile(), RemoteDb.State.ERRO);
		}
		mManager.notifyObservers(OperatingStatus.ERRED);
	}

	@Override
	public boolean queueRemote(RemoteJob job) {
		// A job is refused as a duplicate when any completed or queued job has the same class-file
		// id.
		for (RemoteJob remoteJob : mCompletedJobs) {
			if (remoteJob.getClassFile().getId() == job.getClassFile().getId()) {
				return false;
			}
		}
		
		for (RemoteJob remoteJob : mQueuedJobs) {
			if (remoteJob.getClassFile().getId() == job.getClassFile().getId()) {
				return false;
			}
		}
		
		// model 1 is not stored in the database
		if(job.getClassFile().getModelId() == RemoteJob.WEIKE_ID) {
			mQueuedJobs.add(job);
			return true;
		}
		// If the database insert fails, the job stays out of the queue and the method returns
		// false.
		boolean result = mDb.addToLibrary(job.getClassFile());
		if (result) {
			mQueuedJobs.add(job);
			return true;
		}
	    return false;
	}

	@Override
	public void removeRemote(RemoteJob job) {
		// Below 100 the job counts as queued: listeners are told, the task is cancelled and the
		// job leaves the queue. At 100 it only leaves the completed list.
		if (job.getProgress() < 100) {
			job.notifyCanceled();
			job.cancel(true);
			mQueuedJobs.remove(job);
		}else {
			mCompletedJobs.remove(job);
		}

		if(dtoAvailable(job.getClassFile())){
			mDb.remove(job);
		}
		mManager.notifyObservers(OperatingStatus.CANCELED);
	}

	@Override
	public void removeRemotes(RemoteJob... remoteJobs) {
		for (int i = 0; i < remoteJobs.length; i++) {
			if(dtoAvailable(remoteJobs[i].getClassFile())){
				mDb.remove(remoteJobs[i]);
			}
		}
		// Only the completed list is pruned here, and the queued list is left untouched.
		mCompletedJobs.removeAll(Arrays.asList(remoteJobs));
		mManager.notifyObservers(OperatingStatus.CANCELED);
	}
	
	@Override
	public boolean dtoAvailable(ClassFileDTO dto){
		// Returns false exactly for the WEIKE_ID model, and the database writes in this class are
		// made only when this returns true.
		return dto.getModelId() != RemoteJob.WEIKE_ID;
	}

}
