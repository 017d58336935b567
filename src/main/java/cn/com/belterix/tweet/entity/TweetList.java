/*
 * Serializable wrapper that holds a list of tweet items so they can be stored as one object.
 */
package cn.com.belterix.tweet.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 缓存到本地的动态列表。
 */
public class TweetList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the constructor, and the given reference is kept as is.
	 */
	private List<TweetItem> tweets;

	public TweetList(List<TweetItem> tweets) {
		this.tweets = tweets;
	}

	public List<TweetItem> getTweets() {
		return tweets;
	}
}
