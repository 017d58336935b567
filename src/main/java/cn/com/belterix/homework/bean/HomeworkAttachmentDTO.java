/*
 * Holds one course-homework resource as a Serializable bean. It classifies the resource by its
 * type string and copies it into a tweet Attachment for display.
 */
package cn.com.belterix.homework.bean;

import java.io.Serializable;

import cn.com.belterix.tweet.entity.Attachment;

/**
 * 课程作业的资源：图片、音频或其他附件（type 为 image、audio 或文件类型）。
 */
public class HomeworkAttachmentDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String resourceId;
	private String type;
	private String name;
	private String suffix;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isImage() {
		// Comparing with the constant first means a null type gives false instead of throwing. The
		// match is exact and case-sensitive, so "Image" is not an image.
		return "image".equals(type);
	}

	public boolean isAudio() {
		return "audio".equals(type);
	}

	/** 转为动态中显示的附件 */
	public Attachment toAttachment() {
		Attachment a = new Attachment();
		a.setId(id);
		a.setName(name);
		// The name fills both the name and the text of the Attachment; resourceId and type are not
		// copied.
		a.setText(name);
		a.setSuffix(suffix);
		a.setUrl(url);
		return a;
	}
}
