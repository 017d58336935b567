/*
 * Serializable tree node for announcement columns: children nests further AnnouncementClassify
 * nodes and is null when absent. notreadcount is a String, and AnnouncementColumnAdapter hides its
 * badge for null, "" or "0".
 */
package cn.com.belterix.announ.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公告栏目（可有下级栏目），notreadcount 为未读数。
 */
public class AnnouncementClassify implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String text;
	private String notreadcount;
	private List<AnnouncementClassify> children;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getNotreadcount() {
		return notreadcount;
	}

	public void setNotreadcount(String notreadcount) {
		this.notreadcount = notreadcount;
	}

	public List<AnnouncementClassify> getChildren() {
		return children;
	}

	public void setChildren(List<AnnouncementClassify> children) {
		this.children = children;
	}

}
