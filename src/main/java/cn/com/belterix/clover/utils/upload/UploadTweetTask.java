/*
 * Runnable that publishes one queued tweet through the tweet API and reports the outcome to its
 * job. It always signals start first, then either an error or load-ended, and stores the returned
 * id on the tweet only on success.
 */
package cn.com.belterix.clover.utils.upload;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.api.TweetApiImpl;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import java.util.Date;

public class UploadTweetTask implements Runnable {
	
	private TweetApi tweetService = new TweetApiImpl();
	private UploadJob<Tweet> mJob;
	private Tweet note;
	/**
	 * An id equal to this string is read as lacking publish permission and reported as an error.
	 */
	private String errCode = "0";
	
	public UploadTweetTask(UploadJob<Tweet> job) {
		this.mJob = job;
		this.note = mJob.getUploadData();
	}

	@Override
	public void run() {
		mJob.notifyUpLoadStarted();
		AppContext context = AppContext.getInstance();
		try {
			String id = tweetService.publishNote(context.getHost().getId(), note, context);
			Tweet tweet = note;
			// For an emotion id above 1, today's formatted date is stored under the host's id
			// before the result is checked, and a numeric id below zero then fails the job. A
			// non-numeric id throws NumberFormatException, which the catch below reports as an
			// error.
			if(tweet.getEmotionId() > 1) {
				AppContext.getSharedPreferenceUtils().put(context.getHost().getId(), DateUtils.formatDay(new Date()));
				if(!StringUtils.isEmpty(id)) {
					long errid = Long.parseLong(id);
					if(errid < 0) {
						Exception e = new IllegalStateException(context.getString(R.string.view_emotion_tweet_publish_failer));
						mJob.notifyErr(e);
						return;
					}
				}
			}
			if(errCode.equals(id)) {
				Exception e = new IllegalStateException(context.getString(R.string.publish_no_power));
				mJob.notifyErr(e);
				return;
			}
			note.setId(id);
			mJob.notifyLoadEnded();
		} catch (final Exception e) {
			mJob.notifyErr(e);
		}
	}
}
