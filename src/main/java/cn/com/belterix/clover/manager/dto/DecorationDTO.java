/*
 * Read-only pair of an image address and a description; there are no setters, so both stay null
 * unless filled elsewhere.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 装扮
 */
public class DecorationDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片地址 */
	private String img;
	private String description;

	public String getImg() {
		return img;
	}

	public String getDescription() {
		return description;
	}
}
