/*
 * Response to creating or editing an album. It gives a success flag, a message and the id of the
 * affected album.
 */
package cn.com.belterix.classcenter.bean;

import java.io.Serializable;

/**
 * 创建/编辑相册的返回：albumId 为相册 id。
 */
public class CreateAlbumModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is boxed, so it is null when the response omits it; check for null before treating it
	 * as a boolean.
	 */
	private Boolean success;
	private String message;
	private String albumId;

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

}
