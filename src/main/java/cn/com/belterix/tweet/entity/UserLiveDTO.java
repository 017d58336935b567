/*
 * Extends the shared post type with a view count held as a long; it adds no other fields.
 */
package cn.com.belterix.tweet.entity;

import cn.com.belterix.clover.manager.dto.TweetDTO;

/**
 * 个人空间中的一条动态，另带浏览次数。
 */
public class UserLiveDTO extends TweetDTO {

	private long viewCount;

	public long getViewCount() {
		return viewCount;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}
}
