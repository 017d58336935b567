/*
 * Serializable reply to an activity comment. It appears in CommentBean.comments and as
 * ReplyBackBean.comment, and has only plain accessors.
 */
package cn.com.belterix.activity.bean;

import java.io.Serializable;

/**
 * 对活动评论的一条回复，replyName 为被回复人。
 */
public class BriefReplyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long uid;
	private String name;
	private String content;
	private long createDate;
	private String replyName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * A long value that is stored as received, with no conversion or formatting in this class.
	 */
	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	/**
	 * Holds only the replied-to person's display name; no id for that person is kept.
	 */
	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

}
