/*
 * Serializable bean for an attachment, filled through setters. toFoxMedia turns it into a media
 * object for downloading. Only the id and suffix carry over into that object.
 */
package cn.com.belterix.tweet.entity;

import java.io.Serializable;

import com.media.FoxMedia;

/**
 * 动态、通知、群公告中的附件（文档、链接、视频等）。type 决定列表中显示的图标与打开方式。
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 附件类别 */
	public enum Type {
		/**
		 * Nine kinds, covering links, office and text documents, archives, PDF, images and video.
		 */
		LINK, DOC, PPT, XLS, TXT, ZIP, PDF, PNG, VIDEO
	}

	private String id;
	private String name;
	private String text;
	private String url;
	private String suffix;
	private Type type;
	/**
	 * A float; nothing here fixes its unit.
	 */
	private float size;
	/**
	 * A long; nothing here fixes its unit.
	 */
	private long duration;
	/**
	 * An int counter that defaults to 0.
	 */
	private int clicks;
	/**
	 * These three res fields are plain values with no logic; toFoxMedia does not copy them.
	 */
	private String resModuleId;
	private String resName;
	private String resPath;
	private String thumbSuffix;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 显示用的标题（文件名或链接标题） */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getClicks() {
		return clicks;
	}

	public void setClicks(int clicks) {
		this.clicks = clicks;
	}

	public String getResModuleId() {
		return resModuleId;
	}

	public void setResModuleId(String resModuleId) {
		this.resModuleId = resModuleId;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getResPath() {
		return resPath;
	}

	public void setResPath(String resPath) {
		this.resPath = resPath;
	}

	public String getThumbSuffix() {
		return thumbSuffix;
	}

	public void setThumbSuffix(String thumbSuffix) {
		this.thumbSuffix = thumbSuffix;
	}

	/**
	 * 转成下载用的媒体对象：id 同时放在 obj 中，调用方据此拼下载地址，再补文件名与路径。
	 */
	public FoxMedia toFoxMedia() {
		FoxMedia media = new FoxMedia();
		media.setId(id);
		// The same id goes into both setId and the public obj field.
		media.obj = id;
		media.setSuffix(suffix);
		// The download state always starts at 0 for a freshly built media object.
		media.setDownloadState(0);
		return media;
	}
}
