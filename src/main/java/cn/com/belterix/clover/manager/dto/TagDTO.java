/*
 * Recipient tag, such as a class or grade, that converts into the tweet module's Tag entity.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.tweet.entity.Tag;

import java.io.Serializable;

/**
 * 接收对象标签（班级、年级等）：{id, title, name, level, num}
 */
public class TagDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String name;
	private String level;
	/** 人数 */
	private int num;

	/**
	 * Copies all five fields, including the member count num, one by one into a new Tag.
	 */
	public Tag toTag() {
		Tag tag = new Tag();
		tag.setId(id);
		tag.setTitle(title);
		tag.setName(name);
		tag.setLevel(level);
		tag.setNum(num);
		return tag;
	}
}
