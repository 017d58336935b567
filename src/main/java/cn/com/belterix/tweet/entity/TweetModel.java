/*
 * Keeps the in-memory tweet list held by AppContext and the on-disk tweet cache up to date with
 * delete, praise and comment events. The cache methods load the cached list through TweetApi, find
 * the tweet by id with a linear scan, change it and save the whole list back as a TweetList
 * through CacheUtils. The in-memory methods look tweets up in AppContext's list, change them, then
 * call flushTweetCache. The cache file name comes from AppContext when one is present.
 */
package cn.com.belterix.tweet.entity;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.api.TweetApiImpl;

import com.tools.CacheUtils;

import java.util.Iterator;
import java.util.List;

public class TweetModel {
	
	private AppContext app;
	private TweetApi tweetService;
	private NativeUtils utils;
	private CacheUtils cacheUtils;
	
	public TweetModel() {
		app = AppContext.getInstance();
		tweetService = new TweetApiImpl();
    	utils = NativeUtils.getInstance(null);
    	cacheUtils = new CacheUtils();
	}
	
	
	/**
	 * Returns the first item whose id matches, or null when there is no app, no list or no match.
	 * tweetId must be non-null, since equals is called on it.
	 */
	public TweetItem findTweetById(String tweetId) {
		if(app!=null && app.getTweetItems()!=null) {
			Iterator<TweetItem> its = app.getTweetItems().iterator();
    		while(its.hasNext()) {
    			TweetItem item = its.next();
    			if(tweetId.equals(item.getId())) {
    				return item;
    			}
    		}
		}
    	return null;
	}

	/**
	 * 删除缓存中的某条微博
	 */
	public boolean refreshOTweetCache(String tweetId) {
		List<TweetItem> items = tweetService.loadTweetFromCache(getTweetCacheName());
		boolean exist = false;
		TweetItem tweetItem = null;
    	if(items != null) {
    		Iterator<TweetItem> it = items.iterator();
    		while(it.hasNext()) {
    			tweetItem = it.next();
    			if(tweetId.equals(tweetItem.getId())) {
    				exist = true;
    				break;
    			}
    		}
    	}
    	// After the loop, tweetItem holds the last element visited even without a match, so the
    	// exist flag decides. remove uses TweetItem.equals and drops the first item with the same
    	// id. The method returns true whether or not anything was removed.
    	if(exist && tweetItem!=null && items.remove(tweetItem)) {
    		TweetList list = new TweetList(items);
			cacheUtils.saveObject(list, getTweetCacheName());
    	}
    	return true;
	}
	/**
	 * 微博赞
	 */
	public boolean refreshOPraiseCache(PraiseExtra praise) {
		// Returns false only for a null praise; a missing tweet still returns true and leaves the
		// cache untouched.
		if(praise == null) return false;
		List<TweetItem> items = tweetService.loadTweetFromCache(getTweetCacheName());
		boolean exist = false;
		TweetItem tweetItem = null;
    	if(items != null) {
    		Iterator<TweetItem> it = items.iterator();
    		while(it.hasNext()) {
    			tweetItem = it.next();
    			if(praise.getId().equals(tweetItem.getId())) {
    				exist = true;
    				break;
    			}
    		}
    	}
		
    	if(exist && tweetItem!=null) {
			// Uses the two-argument overload, which appends the liker without checking for
			// duplicates.
			refreshTweetPraise(tweetItem, praise);
			TweetList list = new TweetList(items);
			cacheUtils.saveObject(list, getTweetCacheName());
    	}
		return true;
	}
	
	/**
	 * 微博评论
	 */
	public boolean refreshOCommentCache(CommentExtra comment,String userJson) {
		// On a match, refreshTweetComment updates the in-memory tweet, then the loaded list is
		// saved back to the cache.
		if(comment ==null) return false;
		List<TweetItem> items = tweetService.loadTweetFromCache(getTweetCacheName());
		boolean exist = false;
		TweetItem tweetItem = null;
    	if(items != null) {
    		Iterator<TweetItem> it = items.iterator();
    		while(it.hasNext()) {
    			tweetItem = it.next();
    			if(comment.getId().equals(tweetItem.getId())) {
    				exist = true;
    				break;
    			}
    		}
    	}
    	
    	if(exist && tweetItem!=null) {
    		refreshTweetComment(comment,userJson);
    		TweetList list = new TweetList(items);
			cacheUtils.saveObject(list, getTweetCacheName());
    	}
		return true;
	}
	
	public void refreshTweetPraise(Tweet tweetItem, PraiseExtra praise) {
		// Raises the count by one and appends the liker unconditionally; getLikeUsers must return
		// a non-null list.
		tweetItem.setPraiseCount(tweetItem.getPraiseCount()+1);
		LikeUser user = new LikeUser();
		user.setName(praise.getName());
		user.setUid(praise.getUid());
		List<LikeUser> users = tweetItem.getLikeUsers();
		users.add(user);
	}
	
	/**
	 * The count increase is synchronized on the item, and the liker is added only if not already
	 * in the list. flushTweetCache runs even when the tweet is not found.
	 */
	public void refreshTweetPraise(PraiseExtra praise) {
		TweetItem tweetItem = findTweetById(praise.getId());
		if(tweetItem != null) {
			synchronized (tweetItem) {
				tweetItem.setPraiseCount(tweetItem.getPraiseCount()+1);
			}
			LikeUser user = new LikeUser();
			user.setName(praise.getName());
			user.setUid(praise.getUid());
			List<LikeUser> users = tweetItem.getLikeUsers();
			if(!users.contains(user)) {
				users.add(user);
			}
		}
		app.flushTweetCache();
	}
	/**
	 * The tweet is looked up by the comment's module id. The new comment goes to the head unless
	 * an equal one exists, but the count is raised in either case.
	 */
	public void refreshTweetComment(CommentExtra comment,String userJson) {
		TweetItem item = findTweetById(comment.getModuleId());
		if(item == null) return; 
		TweetCommentItem commentItem = comment.createComment();
		List<TweetCommentItem> commentItems = item.getTweetCommentItems();
		if(!commentItems.contains(commentItem))
			commentItems.add(0,commentItem);
		synchronized (item) {
			item.setCommentsCount(item.getCommentsCount()+1);
		}
		app.flushTweetCache();
	} 
	/**
	 * 从内存中移除已删除的微博
	 */
	public boolean refreshTweet(String tweetId) {
	    TweetItem item = findTweetById(tweetId);
	    if(item == null) return false;
	    // Returns true only when the tweet is found and AppContext reports it removed; only then
	    // is the cache flushed.
	    if(app.refreshDeletedCache(item)) {
	        app.flushTweetCache();
	        return true;
	    }
	    return false;
	}
	
	public String getTweetCacheName() {
		if(app!=null) {
			return app.getTweetCacheName();
		}
		// Without an app, the name is built from the host id; for example, host id "42" gives
		// "cache_tweet_42.data".
		return "cache_tweet_"+utils.getHost().getId()+".data";
	}
}
