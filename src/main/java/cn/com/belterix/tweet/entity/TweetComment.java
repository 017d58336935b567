/*
 * Serializable bean for a comment, filled through setters. Equality and the hash code use the id
 * alone.
 */
package cn.com.belterix.tweet.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 动态的一条评论。parentId 非空时为对某条评论的回复，replyName/replyUid 为被回复人。
 * 同一 id 视为同一条评论。
 */
public class TweetComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/** 所属动态 */
	private String tweetId;
	private String parentId;
	private String content;
	/**
	 * A Date object; CommentExtra fills it from seconds.
	 */
	private Date createDate;
	/** 所属模块，如 "feed" */
	private String module;
	private String publisherName;
	/** 评论人 id（用于头像） */
	private String photoId;
	private String role;
	private String replyName;
	private String replyUid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTweetId() {
		return tweetId;
	}

	public void setTweetId(String tweetId) {
		this.tweetId = tweetId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyUid() {
		return replyUid;
	}

	public void setReplyUid(String replyUid) {
		this.replyUid = replyUid;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof, unlike an exact class check, lets a TweetCommentItem equal a TweetComment
		// with the same id.
		if (!(o instanceof TweetComment)) {
			return false;
		}
		TweetComment other = (TweetComment) o;
		// A null id never equals another object, only the same reference.
		return id != null && id.equals(other.id);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which stays consistent with equals.
		return id == null ? 0 : id.hashCode();
	}
}
