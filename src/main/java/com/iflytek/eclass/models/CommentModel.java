/*
 * Holds one comment on a feed post, with its author, an optional reply target and attachments, and
 * is Serializable so it can be passed whole. deleteAble decides permission by comparing the
 * current user's id, read from the application object, first with the comment's author and then
 * with the feed's owner.
 */
package com.iflytek.eclass.models;

import com.iflytek.eclass.mvc.EClassApplication;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 动态的评论
 */
public class CommentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentId;
	/**
	 * An int, while commentId is a String.
	 */
	private int feedId;
	private String content;
	private long createTime;
	private UserModel fromUser;
	private UserModel toUser; // 回复对象，直接评论动态时为 null
	/**
	 * Stored by reference and null until set, so callers must check before iterating.
	 */
	private ArrayList<FeedAttachmentModel> attachments;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public int getFeedId() {
		return feedId;
	}

	public void setFeedId(int feedId) {
		this.feedId = feedId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public UserModel getFromUser() {
		return fromUser;
	}

	public void setFromUser(UserModel fromUser) {
		this.fromUser = fromUser;
	}

	public UserModel getToUser() {
		return toUser;
	}

	public void setToUser(UserModel toUser) {
		this.toUser = toUser;
	}

	public ArrayList<FeedAttachmentModel> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<FeedAttachmentModel> attachments) {
		this.attachments = attachments;
	}

	/**
	 * 当前用户是评论者本人或动态发布者时可删除该评论。
	 */
	public boolean deleteAble(FeedModel feed) {
		// Chains through the application's current user without null checks, so it requires
		// getCurrentUser() to return a user object; only the id is checked below.
		String uid = EClassApplication.getApplication().getCurrentUser().getUserId();
		// A null id denies deletion outright, even when the author's id is also null.
		if (uid == null) {
			return false;
		}
		// The author check comes first and needs no feed, so the author can delete even when feed
		// is null.
		if (fromUser != null && uid.equals(fromUser.getUserId())) {
			return true;
		}
		// Falls back to the feed owner, and a null feed or owner yields false. For example, uid
		// "7" on a comment from "9" under a feed owned by "7" returns true.
		return feed != null && feed.getOwner() != null && uid.equals(feed.getOwner().getUserId());
	}
}
