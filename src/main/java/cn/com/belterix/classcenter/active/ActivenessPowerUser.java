/*
 * One member in a power detail list: user id, name and a time value.
 */
package cn.com.belterix.classcenter.active;

import java.io.Serializable;

/**
 * 为班级助力（或未助力）的成员。
 */
public class ActivenessPowerUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private long uid;
	private String uname;
	/**
	 * Stored as the raw long from the reply; no conversion is done here.
	 */
	private long dateline;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

}
