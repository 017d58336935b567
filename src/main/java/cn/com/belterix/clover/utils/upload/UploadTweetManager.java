/*
 * Connects tweet uploads to the generic manager: it creates an UploadTweetProvider bound to
 * itself, and for each upload it starts UploadService with the tweet in the intent.
 */
package cn.com.belterix.clover.utils.upload;

import android.content.Context;
import android.content.Intent;

import cn.com.belterix.clover.service.UploadService;
import cn.com.belterix.tweet.entity.Tweet;

public class UploadTweetManager extends UploadJobManager<Tweet> {

	/**
	 * This field hides the base class's mProvider, and getUploadJobProvider returns it, so the
	 * base class's queries reach this provider.
	 */
	private UploadTweetProvider mProvider;
	
	public UploadTweetManager(Context context) {
		super(context);
		mProvider = new UploadTweetProvider(mContext, this);
	}

	@Override
	public void upload(Tweet uploadData) {
		Intent intent = new Intent(mContext, UploadService.class);
		// The tweet travels as the tweet_bean extra, which requires Tweet to be Serializable or
		// Parcelable.
		intent.putExtra("tweet_bean", uploadData);
		mContext.startService(intent);
	}

	@Override
	public UploadTweetProvider getUploadJobProvider() {
		return mProvider;
	}
}
