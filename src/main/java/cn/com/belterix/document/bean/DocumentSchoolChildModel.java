/*
 * A school the document can be forwarded to. Only the select flag is writable, and it marks the
 * schools chosen for forwarding.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;

/**
 * 公文-可转发的学校
 */
public class DocumentSchoolChildModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private boolean select;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
