/*
 * Read-only notification record that pairs who acted, and when, with the feed item it concerns;
 * every field has only a getter.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 与我相关的一条消息（赞、评论、回复、@）
 */
public class RelateMeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** like / relative / comment */
	private String type;
	/** 是否为回复 */
	private boolean reply;
	/** 对方 id */
	private String uid;
	/** 对方姓名 */
	private String name;
	/** 时间（秒） */
	private long dateline;
	/** 评论内容 */
	private String comment;
	/** 评论语音资源 id */
	private String commentAudoResourceId;
	/** 动态 id */
	private String feedId;
	/** 动态类型 */
	private String feedType;
	/** 动态作者姓名 */
	private String fname;
	/** 动态内容 */
	private String message;
	/** 动态图片/语音资源 id */
	private String resourceId;
	/** "1" 表示资源为图片 */
	private String isImage;
	/** 装扮图片路径 */
	private String decorationPicPath;

	/**
	 * Text such as like, relative or comment; compare it with equals, since it is null when unset.
	 */
	public String getType() {
		return type;
	}

	public boolean isReply() {
		return reply;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	/**
	 * Seconds as a long, so multiply by 1000 before building a java.util.Date.
	 */
	public long getDateline() {
		return dateline;
	}

	public String getComment() {
		return comment;
	}

	public String getCommentAudoResourceId() {
		return commentAudoResourceId;
	}

	public String getFeedId() {
		return feedId;
	}

	public String getFeedType() {
		return feedType;
	}

	public String getFname() {
		return fname;
	}

	public String getMessage() {
		return message;
	}

	public String getResourceId() {
		return resourceId;
	}

	/**
	 * A text flag compared with "1" using equals; any other value, including null, does not mark
	 * an image.
	 */
	public String getIsImage() {
		return isImage;
	}

	public String getDecorationPicPath() {
		return decorationPicPath;
	}
}
