/*
 * One comment on a post as received, which toTweetComment turns into the UI's TweetCommentItem.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.tweet.entity.TweetCommentItem;

import java.io.Serializable;
import java.util.Date;

/**
 * 动态的一条评论
 */
public class TweetCommentDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/** 所属动态 id */
	private String feedId;
	/** 回复的评论 id */
	private String parentId;
	private String module;
	/** 评论人 id */
	private String uid;
	/** 评论人姓名 */
	private String name;
	private String role;
	private String content;
	/** 评论时间（秒） */
	private long dateline;
	/** 被回复人 */
	private String replyName;
	private String replyUid;

	public String getId() {
		return id;
	}

	/**
	 * Maps the fields one to one, except that feedId becomes the tweet id and the commenter's uid
	 * is stored as the item's photo id.
	 */
	public TweetCommentItem toTweetComment() {
		TweetCommentItem item = new TweetCommentItem();
		item.setId(id);
		item.setTweetId(feedId);
		item.setParentId(parentId);
		item.setModule(module);
		item.setPhotoId(uid);
		item.setPublisherName(name);
		item.setRole(role);
		item.setContent(content);
		// dateline is in seconds, so it is multiplied as a long by 1000 for Date, e.g. 90 becomes
		// 90000 ms; zero falls back to the current time.
		item.setCreateDate(dateline == 0 ? new Date() : new Date(dateline * 1000));
		item.setReplyName(replyName);
		item.setReplyUid(replyUid);
		return item;
	}
}
