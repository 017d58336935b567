/*
 * One photo in an open-platform album. It holds a numeric id, url and thumbnail strings, a
 * description, and a creation time.
 */
package cn.com.belterix.classcenter.bean;

import java.io.Serializable;

/**
 * 开放平台相册中的一张照片。
 */
public class PictureBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long picId;
	private String url;
	private String thumbnail;
	private String description;
	/**
	 * This is kept as the raw string from the response and is not parsed; PicturesModle holds its
	 * time as a long dateline instead.
	 */
	private String createTime;

	public long getPicId() {
		return picId;
	}

	public void setPicId(long picId) {
		this.picId = picId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
