/*
 * Reply response that declares its own success and message fields instead of extending MsgResult.
 * The new reply arrives in comment and may be null, for example when success is false.
 */
package cn.com.belterix.activity.bean;

import java.io.Serializable;

/**
 * 回复评论的返回，comment 为新回复。
 */
public class ReplyBackBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	private BriefReplyBean comment;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public BriefReplyBean getComment() {
		return comment;
	}

	public void setComment(BriefReplyBean comment) {
		this.comment = comment;
	}

}
