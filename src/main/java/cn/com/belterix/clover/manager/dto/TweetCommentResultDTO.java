/*
 * Response to posting a comment, carrying a success flag, a message and the resulting comment; it
 * is read-only and has getters only.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 发表评论返回
 */
public class TweetCommentResultDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	private TweetCommentDTO comment;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public TweetCommentDTO getComment() {
		return comment;
	}
}
