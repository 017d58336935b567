/*
 * Read-only feed entry with id and name, both null unless filled, since there are no setters.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 订阅源
 */
public class RssItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
