/*
 * Album as returned by the open platform, with toAlbumModel converting it into the AlbumModel
 * shape that list adapters use.
 */
package cn.com.belterix.classcenter.bean;

import java.io.Serializable;

/**
 * 开放平台返回的班级相册。
 */
public class ClassAlbum implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String description;
	/**
	 * A primitive int that reads 0 when missing, so the converted count is never null.
	 */
	private int picCount;
	private String thumbUrl;
	private String createTime;
	/** 创建者 openId */
	private String creator;
	private String classId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPicCount() {
		return picCount;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}
	/** 转为列表中显示的相册 */
	public AlbumModel toAlbumModel() {
		// Copies the shared fields and turns picCount into text, so 12 becomes "12", and
		// createTime goes into dateline. ismanager, power, classFullName, uid, resourceId and the
		// two counts stay at their defaults, so code reading them from a converted album sees 0 or
		// null.
		AlbumModel model = new AlbumModel();
		model.setId(id);
		model.setName(name);
		model.setDescription(description);
		model.setCount(String.valueOf(picCount));
		model.setThumbUrl(thumbUrl);
		model.setDateline(createTime);
		model.setCreator(creator);
		model.setClassId(classId);
		return model;
	}
}
