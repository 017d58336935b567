/*
 * Mutable, serializable record for one album image or video: its id, its path, its size as text,
 * its modification time, and the selected and selectable flags.
 */
package com.elrazo.multiselectalbum;

import java.io.Serializable;

/**
 * 相册中的一张图片或一段视频
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imageId;
	public String imagePath;
	/** 文件大小（字节），文本形式 */
	public String imageSize;
	/** 修改时间（秒） */
	public long modifyDate;
	public boolean isVideo;
	public boolean isSelected;
	/** 当前是否可选（选了视频后图片不可选，反之亦然） */
	public boolean selectAble = true;
}
