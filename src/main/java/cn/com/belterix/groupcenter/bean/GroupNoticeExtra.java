/*
 * Extends BaseExtra with the id and title carried by a group notice message, both kept as strings,
 * so the id is not parsed here.
 */
package cn.com.belterix.groupcenter.bean;

import cn.com.belterix.clover.bean.BaseExtra;

/**
 * 群公告系统消息的 extras：发布人与公告。
 */
public class GroupNoticeExtra extends BaseExtra {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;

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
}
