/*
 * Filter option that pairs an id with a display name, with an empty constructor, a two-value
 * constructor and a copy method.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 筛选项：{id, name}
 */
public class SiftDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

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

	public SiftDTO() {
	}

	public SiftDTO(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/** 复制一份 */
	public SiftDTO toTrans() {
		// The new instance shares the same two String references, which is harmless because
		// strings are immutable.
		return new SiftDTO(id, name);
	}
}
