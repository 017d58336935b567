/*
 * Serializable holder of two comment lists with plain accessors. The class does not link the two
 * lists, so whoever fills it must keep parent and all consistent with each other.
 */
package cn.com.belterix.announ.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公告评论：parent 为一级评论，all 为全部评论（含回复）。
 */
public class AnnouncementComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AnnouncementCommentMessage> parent;
	private List<AnnouncementCommentMessage> all;

	public List<AnnouncementCommentMessage> getParent() {
		return parent;
	}

	public void setParent(List<AnnouncementCommentMessage> parent) {
		this.parent = parent;
	}

	public List<AnnouncementCommentMessage> getAll() {
		return all;
	}

	public void setAll(List<AnnouncementCommentMessage> all) {
		this.all = all;
	}

}
