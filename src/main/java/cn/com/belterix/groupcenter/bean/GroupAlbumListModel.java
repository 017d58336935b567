/*
 * Describes either a group album or a single photo inside one, as a serializable bean. Besides the
 * data fields loaded through its setters, it keeps a selection flag that only the list UI uses.
 */
package cn.com.belterix.groupcenter.bean;

import java.io.Serializable;

/**
 * 群相册，或相册中的一张照片（照片时 rId/resourceModuleId 为图片资源）。
 * ismanager 为 1 表示当前用户可管理该相册。
 */
public class GroupAlbumListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A long here, while the album id in GroupAlbumExtra is a String, so matching the two needs a
	 * conversion.
	 */
	private long id;
	private String name;
	private String description;
	/** 创建者 */
	private String uid;
	private int ismanager;
	/** 照片数 */
	private long count;
	/** 创建/上传时间（秒） */
	private long dateline;
	/** 封面或照片的资源 id */
	private long rId;
	private long resourceModuleId;
	private int fieldId;
	/**
	 * Marked transient, so Java serialization skips it and a deserialized copy starts unselected
	 * (false).
	 */
	private transient boolean selected;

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

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public long getrId() {
		return rId;
	}

	public void setrId(long rId) {
		this.rId = rId;
	}

	public long getResourceModuleId() {
		return resourceModuleId;
	}

	public void setResourceModuleId(long resourceModuleId) {
		this.resourceModuleId = resourceModuleId;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	/**
	 * Reads the UI-only selection flag; it is not part of the serialized state.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
