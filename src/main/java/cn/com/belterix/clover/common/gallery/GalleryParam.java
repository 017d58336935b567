/*
 * Serializable bag of display settings for one gallery entry, passed to a GalleryHelper's
 * showGalleryItem. It holds no logic: every field has a getter and setter except placeholder,
 * which is public and set directly. Unset numbers read 0 and unset references read null, so
 * callers check url, thumbUrl and cacheOption before use.
 */
package cn.com.belterix.clover.common.gallery;

import java.io.Serializable;

/**
 * 图库中一项（图片或文件）的显示参数
 */
public class GalleryParam implements Serializable {

	/**
	 * Fixed serialization id; changing it stops previously serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String title;
	/** 副标题 */
	private String subTitle;
	private String description;
	/** 显示地址 */
	private String url;
	/** 缩略图地址 */
	private String thumbUrl;
	/** 原图地址 */
	private String orgiUrl;
	/** 本地文件 */
	private String filePath;
	/**
	 * A long, so values beyond the int range fit; defaults to 0.
	 */
	private long size;
	/** 文件类型：1 图片，3、5 文件，4 文件夹 */
	private int type;
	/**
	 * Width and height default to 0, and nothing here checks them against the actual image.
	 */
	private int width;
	private int height;
	/** 是否直接显示原图 */
	private boolean showOrign;
	/** 是否透明背景 */
	private boolean transparent;
	/** 图片缓存方式 */
	private BuildOption cacheOption;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getOrgiUrl() {
		return orgiUrl;
	}

	public void setOrgiUrl(String orgiUrl) {
		this.orgiUrl = orgiUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * False by default, so the item does not ask for the original image unless this is set.
	 */
	public boolean isShowOrign() {
		return showOrign;
	}

	public void setShowOrign(boolean showOrign) {
		this.showOrign = showOrign;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public BuildOption getCacheOption() {
		return cacheOption;
	}

	/**
	 * Keeps the reference as given; null is accepted and is returned unchanged by getCacheOption.
	 */
	public void setCacheOption(BuildOption cacheOption) {
		this.cacheOption = cacheOption;
	}

	/** 加载失败或无缩略图时显示的图片资源，0 表示无 */
	public int placeholder;
}
