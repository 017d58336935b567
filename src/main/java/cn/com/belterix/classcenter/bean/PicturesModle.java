/*
 * One photo in a class album from the platform interface. It gives the photo id, the uploader uid,
 * a description, a numeric dateline, and the resourceId and resourceModuleId it refers to.
 */
package cn.com.belterix.classcenter.bean;

import java.io.Serializable;

/**
 * 班级相册中的一张照片（平台接口）。
 */
public class PicturesModle implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long uid;
	private String description;
	/**
	 * This is held as a long, unlike PictureBean's string createTime, so any formatting is left to
	 * the caller.
	 */
	private long dateline;
	/**
	 * resourceId is a string while resourceModuleId is a long; UploadPicturesModle also returns
	 * resource ids as strings.
	 */
	private String resourceId;
	private long resourceModuleId;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public long getResourceModuleId() {
		return resourceModuleId;
	}

	public void setResourceModuleId(long resourceModuleId) {
		this.resourceModuleId = resourceModuleId;
	}

}
