/*
 * Read-only post record whose fields are all strings, including replies and dateline, so callers
 * parse numbers themselves.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 频道帖子
 */
public class ChannelDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 帖子 id */
	private String tid;
	/** 标题 */
	private String subject;
	private String author;
	private String avatar;
	/** 回复数 */
	private String replies;
	/** 发表时间（秒） */
	private String dateline;

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getAuthor() {
		return author;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getReplies() {
		return replies;
	}

	/**
	 * Seconds as text, unlike ClassFileDTO's millisecond dateline; multiply by 1000 before
	 * building a java.util.Date.
	 */
	public String getDateline() {
		return dateline;
	}
}
