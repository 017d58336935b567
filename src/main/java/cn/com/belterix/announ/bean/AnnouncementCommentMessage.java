/*
 * Serializable node of a comment tree. Each message can hold its replies in childlist, which has
 * the same type, so threads can nest to any depth. Besides the tree links it carries the author,
 * the text, the scrq string, a like count and a like flag, all through plain getters and setters.
 */
package cn.com.belterix.announ.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公告的一条评论。parentId 非空为回复；childlist 为其回复；fleaf 为 true 表示评论人是本平台用户（有头像）；supportCheck 表示我已点赞。
 */
public class AnnouncementCommentMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String parentId;
	private String userId;
	private String username;
	private String content;
	private String scrq;
	private int supportNum;
	private boolean supportCheck;
	private boolean fleaf;
	/**
	 * Null rather than empty unless something sets it, so readers should check it before
	 * iterating.
	 */
	private List<AnnouncementCommentMessage> childlist;

	/**
	 * Leaves every field at its default: null strings and childlist, supportNum 0, and
	 * supportCheck and fleaf false.
	 */
	public AnnouncementCommentMessage() {
	}

	/** 本地新发的评论或回复（评论人为当前用户） */
	public AnnouncementCommentMessage(String id, String content, String parentId, String userId, String username,
			int supportNum, List<AnnouncementCommentMessage> childlist, String scrq) {
		this.id = id;
		this.content = content;
		this.parentId = parentId;
		this.userId = userId;
		this.username = username;
		this.supportNum = supportNum;
		this.childlist = childlist;
		this.scrq = scrq;
		// Only this constructor sets fleaf. supportCheck is not set here and stays false, so a new
		// message starts as not liked by the current user.
		this.fleaf = true;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getScrq() {
		return scrq;
	}

	public void setScrq(String scrq) {
		this.scrq = scrq;
	}

	public int getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(int supportNum) {
		this.supportNum = supportNum;
	}

	public boolean isSupportCheck() {
		return supportCheck;
	}

	public void setSupportCheck(boolean supportCheck) {
		this.supportCheck = supportCheck;
	}

	public boolean isFleaf() {
		return fleaf;
	}

	public void setFleaf(boolean fleaf) {
		this.fleaf = fleaf;
	}

	public List<AnnouncementCommentMessage> getChildlist() {
		return childlist;
	}

	public void setChildlist(List<AnnouncementCommentMessage> childlist) {
		this.childlist = childlist;
	}

}
