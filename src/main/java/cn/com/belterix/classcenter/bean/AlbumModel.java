/*
 * Serializable album row used by list adapters, filled by setters or by ClassAlbum.toAlbumModel.
 * Negative ids are local markers, not server ids.
 */
package cn.com.belterix.classcenter.bean;

import java.io.Serializable;

/**
 * 班级相册。id 为 -1 的是“精彩墙”（照片墙与附件图片），-2 为本地临时相册；ismanager 为 1 表示可管理；power 为可见范围。
 */
public class AlbumModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Real albums share this field with the negative markers, so test for -1 and -2 before sending
	 * it as a server id.
	 */
	private long id;
	private String name;
	private String description;
	private String uid;
	private int ismanager;
	/**
	 * Kept as text and may be null, which ChooseClassAlbumAdapter shows as 0.
	 */
	private String count;
	private String power;
	private String resourceId;
	/**
	 * A String here, while ActivenessApi takes class ids as long or String depending on the
	 * method.
	 */
	private String classId;
	private String classFullName;
	private String dateline;
	private String thumbUrl;
	private int attachCount;
	private int photoWallCount;
	private String creator;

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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getIsmanager() {
		return ismanager;
	}

	public void setIsmanager(int ismanager) {
		this.ismanager = ismanager;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassFullName() {
		return classFullName;
	}

	public void setClassFullName(String classFullName) {
		this.classFullName = classFullName;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public int getAttachCount() {
		return attachCount;
	}

	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}

	public int getPhotoWallCount() {
		return photoWallCount;
	}

	public void setPhotoWallCount(int photoWallCount) {
		this.photoWallCount = photoWallCount;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

}
