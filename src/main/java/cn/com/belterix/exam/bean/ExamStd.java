/*
 * Serializable bean for one student who submitted an exam, identified by a numeric uid and a
 * display name.
 */
package cn.com.belterix.exam.bean;

import java.io.Serializable;

/**
 * 提交了测验的学生。
 */
public class ExamStd implements Serializable {

	private static final long serialVersionUID = 1L;

	private long uid;
	private String name;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
