/*
 * Response to deleting an album or photos, with a success flag and a message. success is a
 * primitive, so it reads false when the response leaves it out.
 */
package cn.com.belterix.classcenter.bean;

import java.io.Serializable;

/**
 * 删除相册或照片的返回。
 */
public class DeletePicturesModle implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;

	public boolean getSuccess() {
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

}
