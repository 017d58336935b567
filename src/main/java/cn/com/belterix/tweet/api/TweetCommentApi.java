package cn.com.belterix.tweet.api;

import android.content.Context;

import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.entity.TweetComment;
import cn.com.belterix.tweet.exception.TweetCommentException;

/**
 * @description 微评论接口
 */
public interface TweetCommentApi {

	/** 删除评论 */
	void deleteTweetComment(String uid, TweetComment comment, Context context) throws HttpException, TweetCommentException;

	/** 加载一页评论，结果放入 pager */
	void loadTweetComments(String uid, String tweetId, Pager<TweetComment> pager, Context context)
			throws HttpException, TweetCommentException;

	/** 发表评论，返回新评论的 id */
	String publishComment(String uid, TweetComment obj) throws HttpException, TweetCommentException;
}
