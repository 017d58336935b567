/*
 * Bean for the extras of a new-comment system message. createComment maps it onto a
 * TweetCommentItem so the comment can be shown in the comment list.
 */
package cn.com.belterix.tweet.entity;

import java.util.Date;

/**
 * “新评论”系统消息 extras：id 为动态 id，moduleId 为评论所属的动态，其余为评论内容。
 */
public class CommentExtra {

	private String id;
	/**
	 * createComment uses this field, not id, as the comment's tweet id.
	 */
	private String moduleId;
	private String commentId;
	private String content;
	private String uid;
	private String name;
	private String role;
	/** 评论时间（秒） */
	private long dateline;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
	/** 转为列表中的评论 */
	public TweetCommentItem createComment() {
		TweetCommentItem item = new TweetCommentItem();
		// commentId becomes the item's id, and id is not used in the mapping.
		item.setId(commentId);
		item.setTweetId(moduleId);
		item.setContent(content);
		// The commenter's uid becomes the photo id used for the avatar.
		item.setPhotoId(uid);
		item.setPublisherName(name);
		item.setRole(role);
		// The module is always set to "feed", whatever the message held.
		item.setModule("feed");
		// Seconds are turned into milliseconds with a long multiply, for example 1,000 becomes
		// 1,000,000. A value of 0 or below falls back to the current time.
		item.setCreateDate(dateline > 0 ? new Date(dateline * 1000L) : new Date());
		return item;
	}
}
