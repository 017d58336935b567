/*
 * Adds an integer width and height to the shared media fields. Both read 0 until set, and the
 * class declares its own serialVersionUID.
 */
package com.media;

/**
 * 图片附件（也用于视频等带缩略图的附件，type 区分，如 "image"）。
 * resPath / resName / resSuffix 为原图在服务器上的路径、名称和扩展名，thumbSuffix 为缩略图扩展名。
 */
public class FoxBitmap extends FoxMedia {

	private static final long serialVersionUID = 1L;

	private int width;
	private int height;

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

}
