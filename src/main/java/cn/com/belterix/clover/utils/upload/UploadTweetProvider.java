/*
 * Tracks tweet upload jobs in the base provider's queued, in-progress, completed and failed lists,
 * and reports each state change to the manager's observers. Loading rebuilds the failed list from
 * stored jobs with status 2. A failure stamps the tweet with status 1 or 2 and writes it back
 * through the database before observers hear of it. Queueing turns down a tweet already completed
 * or queued.
 */
package cn.com.belterix.clover.utils.upload;

import android.content.Context;

import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.util.CollectionUtils;

import java.util.ArrayList;

public class UploadTweetProvider extends UploadJobProvider<Tweet> {
	
	public UploadTweetProvider(Context context, UploadManager<Tweet> manager) {
		super(context, manager);
	}
	@Override
	public void loadOldDownloads() {
		resertData();
        ArrayList<UploadJob<Tweet>> uploadJobs = mDb.getAllUploadJobs();
        if (CollectionUtils.isEmpty(uploadJobs)) {
            return;
        }

        for (UploadJob<Tweet> job : uploadJobs) {
            if (job.getUploadData().getStatus() == 2) {
                mFailedJobs.add(job);
            }
        }
    }
	@Override
	public void loadCompleted(UploadJob<Tweet> job) {
		mQueuedJobs.remove(job);
		mUploadAndWaitingJobs.remove(job);
		mCompletedJobs.add(job);
		mManager.notifyObservers(job.getUploadData(), OperatingStatus.FINISHED);
	}
	
	@Override
	public void loadFailed(Exception e, UploadJob<Tweet> job) {
		mQueuedJobs.remove(job);
		mFailedJobs.add(job);
		
		if (mDb != null 
                && job.getUploadData() != null) {
			// Status 1 is set only when a tweet with emotion id above 1 fails with
			// IllegalStateException, which the upload task raises for a negative id or a
			// no-permission result. Every other failure gets status 2, which the next
			// loadOldDownloads puts back into the failed list.
			if(job.getUploadData().getEmotionId() > 1 && e instanceof IllegalStateException) {
				job.getUploadData().setStatus(1);
			} else {
				job.getUploadData().setStatus(2);
			}
			mDb.addToLibrary(job.getUploadData());
        }
        mManager.notifyObservers(job.getUploadData(), OperatingStatus.ERRED);
	}
	
	@Override
	protected UploadDb<Tweet> getDatabase() {
		return new UploadTweetDb(mContext);
	}
	
	@Override
	public boolean queueUploadJob(UploadJob<Tweet> job) {
		// Duplicates are found with the tweet's equals, so two jobs wrapping equal tweets count as
		// the same upload.
		for (UploadJob<Tweet> currView : mCompletedJobs) {
            if (currView.getUploadData().equals(job.getUploadData())) {
                return false;
            }
        }
        for (UploadJob<Tweet> currView : mQueuedJobs) {
            if (currView.getUploadData().equals(job.getUploadData())) {
                return false;
            }
        }
        mQueuedJobs.add(job);
        mManager.notifyObservers(job.getUploadData(), OperatingStatus.RUNNING);
        return true;
	}
}
