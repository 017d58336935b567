/*
 * Holds one student row in a homework's submission list as a Serializable bean. hasCorrected and
 * excellent are int flags with the meanings the class comment gives; every method is a plain
 * accessor.
 */
package cn.com.belterix.homework.bean;

import java.io.Serializable;

/**
 * 作业详情中提交作业的学生：hasCorrected 0 未批改、1 已批改，excellent 为 1 是优秀作业。
 */
public class HomeWorkStudentListDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String stuHid;
	/**
	 * A long that is set and read as it is; no unit or conversion is applied here.
	 */
	private long dateline;
	private int hasCorrected;
	private int excellent;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStuHid() {
		return stuHid;
	}

	public void setStuHid(String stuHid) {
		this.stuHid = stuHid;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public int getHasCorrected() {
		return hasCorrected;
	}

	public void setHasCorrected(int hasCorrected) {
		this.hasCorrected = hasCorrected;
	}

	public int getExcellent() {
		return excellent;
	}

	public void setExcellent(int excellent) {
		this.excellent = excellent;
	}

}
