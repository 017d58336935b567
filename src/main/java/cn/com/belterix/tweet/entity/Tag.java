/*
 * Serializable tag bean. The id, titles and count are serialized. The two list positions are
 * transient bookkeeping for a selection screen.
 */
package cn.com.belterix.tweet.entity;

import java.io.Serializable;

/**
 * 标签：班级、年级、学科、通知分类等。level 与 name 组成显示名（如“初一”+“1班”），
 * num 为标签下的人数，groupPosition/childPosition 记下它在选择列表中的位置（childPosition 为 -1 表示整组）。
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String name;
	private String level;
	/**
	 * Defaults to 0 until set.
	 */
	private int num;
	/**
	 * Transient, so both positions reset to 0 after deserialization; a childPosition of -1 does
	 * not survive it.
	 */
	private transient int groupPosition;
	private transient int childPosition;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}
}
