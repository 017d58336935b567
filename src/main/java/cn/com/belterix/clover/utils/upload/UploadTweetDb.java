/*
 * Stores Tweet uploads through the app's xUtils DbUtils instance and rebuilds UploadJob objects
 * from the rows. Every read loads all Tweet rows and keeps only those whose uid equals the current
 * host's id. Status 1 maps to a finished job and status 2 to a failed one. A query error is
 * printed and becomes a null result rather than an empty list.
 */
package cn.com.belterix.clover.utils.upload;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.util.StringUtils;

import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadTweetDb implements UploadDb<Tweet> {

	private DbUtils mDb;
	
	public UploadTweetDb(Context context) {
		this.mDb = DbManager.getCloverDbUtils(context);
		mDb.configAllowTransaction(true);
	}
	
	@Override
	public boolean addToLibrary(Tweet tweet) {
		try {
			// saveOrUpdate stores a new row or overwrites the existing one, and any DbException
			// becomes false.
			mDb.saveOrUpdate(tweet);
		} catch (DbException e) {
			return false;
		}
		return true;
	}

	@Override
	public ArrayList<UploadJob<Tweet>> getAllUploadJobs() {
		ArrayList<UploadJob<Tweet>> result = new ArrayList<UploadJob<Tweet>>();
		List<Tweet> list = null;
		try {
			list = mDb.findAll(Tweet.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		if(list == null)
			return null;
		
		for (Tweet r : list) {
			String id = r.getUid();
			if(!StringUtils.isEmpty(id) && id.equals(AppContext.getInstance().getHost().getId())){
				// Jobs are rebuilt with start id 0 and no service, listener or manager. Only
				// status 1 sets them to 100, and every other status leaves them at 0.
				UploadJob<Tweet> job = new UploadJob<Tweet>(0, r);
				if(r.getStatus() == 1){
					job.setProgress(100);
				}
				result.add(job);
			}
		}
		return result;
	}

	@Override
	public void remove(UploadJob<Tweet> job) throws DbException {
		mDb.delete(job.getUploadData());
	}

	@Override
	public void setStatus(Tweet uploadData, int status) throws DbException {
		uploadData.setStatus(status);
		// The field is set on the passed object first, then only the status column is written.
		mDb.update(uploadData,"status");
	}

	@Override
	public ArrayList<UploadJob<Tweet>> getUploadFailedJobs() {
		ArrayList<UploadJob<Tweet>> result = new ArrayList<UploadJob<Tweet>>();
		List<Tweet> list = null;
		try {
			list = mDb.findAll(Tweet.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		if(list == null)
			return null;
		
		for (Tweet r : list) {
			String id = r.getUid();
			if(!StringUtils.isEmpty(id) && id.equals(AppContext.getInstance().getHost().getId())){
				UploadJob<Tweet> job = new UploadJob<Tweet>(0, r);
				// Of this host's tweets, only those with status 2 become failed jobs.
				if(r.getStatus() == 2){
					result.add(job);
				}
			}
		}
		return result;	}

	@Override
	public List<Tweet> getUploadFailedDatas() {
		List<Tweet> list = null;
		try {
			list = mDb.findAll(Tweet.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		if(list == null)
			return null;

		List<Tweet> result = new ArrayList<Tweet>();
		for (Tweet r : list) {
			String id = r.getUid();
			if(!StringUtils.isEmpty(id) && id.equals(AppContext.getInstance().getHost().getId())){
				if(r.getStatus() == 2){
					result.add(r);
				}
			}
		}
		return result;
	}

	@Override
	public void removeFromLibrary(Tweet uploadData) throws DbException {
		// Deletes the tweet's row directly, as remove does with a job's data.
		mDb.delete(uploadData);
	}
}
