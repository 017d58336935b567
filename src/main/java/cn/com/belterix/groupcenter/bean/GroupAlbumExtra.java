/*
 * Extends BaseExtra with the fields of a group album upload message: the album id and name, a
 * manager flag and the number of pictures uploaded.
 */
package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.bean.BaseExtra;

/**
 * 群相册上传系统消息的 extras：相册 id、名称与上传人。
 */
public class GroupAlbumExtra extends BaseExtra {

	private static final long serialVersionUID = 1L;

	private String id;
	private String albumName;
	/**
	 * Stored as an int flag rather than a boolean, so callers compare it with a number.
	 */
	private int ismanager;
	private int uploadPicCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public int getIsmanager() {
		return ismanager;
	}

	public void setIsmanager(int ismanager) {
		this.ismanager = ismanager;
	}

	public int getUploadPicCount() {
		return uploadPicCount;
	}

	public void setUploadPicCount(int uploadPicCount) {
		this.uploadPicCount = uploadPicCount;
	}
}
