/*
 * Read-only text and url pair; with no setters, both stay null unless populated.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 链接
 */
public class LinkDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String url;

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}
}
