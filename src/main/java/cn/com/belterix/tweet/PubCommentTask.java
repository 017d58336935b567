/*
 * Publishes a comment on a tweet in the background and updates the shared in-memory tweet list. It
 * expects three parameters: the comment text, the TweetItem and an optional TweetCommentItem being
 * replied to. It builds a comment item with the current user's data and sends it through
 * TweetCommentApiImpl. On success it stores the returned id, appends the comment to the tweet,
 * adds one to its count and refreshes the cached tweet list. Each failure goes to publishProgress
 * as an HttpConnectException and the task returns false.
 */
package cn.com.belterix.tweet;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.tweet.api.TweetCommentApi;
import cn.com.belterix.tweet.api.TweetCommentApiImpl;
import cn.com.belterix.tweet.entity.TweetCommentItem;
import cn.com.belterix.tweet.entity.TweetItem;

import com.media.FoxBitmap;

import java.util.Date;
import java.util.List;

public class PubCommentTask extends BaseTask<Object, Boolean> {

	@Override
	protected Boolean doInBackground(Object... params) {
		// Fewer than three parameters ends the task with false and reports nothing.
		if(params.length < 3){	return false; }
		TweetCommentItem item = new TweetCommentItem();
		item.setContent(params[0].toString());
		item.setCreateDate(new Date());
		item.setModule("feed");
		AppContext appContext = AppContext.getInstance();
		// The photo id is set only when the user has a photo.
		FoxBitmap foxBitmap = appContext.getHost().getPhoto();
		if(foxBitmap != null){
			item.setPhotoId(foxBitmap.getId());
		}
		TweetItem tweetItem = null;
		// The instanceof test is already false for null. Any non-TweetItem value in this slot
		// leads to the "not found TweetItem" branch.
		if(params[1] != null && params[1] instanceof TweetItem){
			tweetItem = (TweetItem)params[1];
			item.setTweetId(tweetItem.getId());
			item.setPublisherName(appContext.getHost().getName());
			
			TweetCommentItem replyItem = null;
			if(params[2] != null && params[2] instanceof TweetCommentItem){
				replyItem = (TweetCommentItem)params[2];
			}
			// A reply carries the parent comment's id and its publisher's name and id (photoId);
			// without one the comment attaches to the tweet itself.
			if(replyItem != null){
				item.setParentId(replyItem.getId());
				item.setReplyName(replyItem.getPublisherName());
				item.setReplyUid(replyItem.getPhotoId());
			}
			
			String publishId;
			TweetCommentApi api = new TweetCommentApiImpl();
			try{
				publishId = api.publishComment(
						appContext.getHost().getId(), item);
			}catch (Exception e) {
				publishProgress(new HttpConnectException(e.getMessage()));
				return false;
			}
			// The comment is added to the tweet only after the server returns an id, and the count
			// goes up by exactly one. For example, 4 becomes 5.
			item.setId(publishId);
			tweetItem.addTweetCommentItem(item);
			tweetItem.setCommentsCount(tweetItem.getCommentsCount()+1);
			reflushCaches(tweetItem);
			
			return true;
		}else{
			publishProgress(new HttpConnectException(
					"not found TweetItem"));
			return false;
		}
	}
	
	/**
	 * Finds the tweet in the shared list by indexOf, which uses equals. It puts this instance in
	 * the same position and then writes the list to the cache. A tweet that is not in the list is
	 * skipped and nothing is flushed.
	 */
	private void reflushCaches(TweetItem item){
		AppContext appContext = AppContext.getInstance();
		List<TweetItem> items = appContext.getTweetItems();
		int index = items.indexOf(item);
		if(index != -1){
			items.remove(index);
			items.add(index, item);
			appContext.flushTweetCache();
		}
	}

}
