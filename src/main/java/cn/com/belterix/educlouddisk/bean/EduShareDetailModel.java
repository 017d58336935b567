/*
 * Describes one recipient of a share and is Serializable, so lists of recipients can go in a
 * Bundle. selected is local state changed through setSelected. The other fields are read-only, and
 * status is a string compared with "1".
 */
package cn.com.belterix.educlouddisk.bean;

import java.io.Serializable;

/**
 * 教育云盘-分享详情中的接收人
 */
public class EduShareDetailModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String name;
	private String time;
	private String status; //"1"已接收
	private boolean selected;

	public String getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
