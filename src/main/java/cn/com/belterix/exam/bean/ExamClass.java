/*
 * Holds one class an exam was published to, with its count of submissions and its count of
 * students.
 */
package cn.com.belterix.exam.bean;

import java.io.Serializable;

/**
 * 发布了测验的班级：提交人数/学生人数。
 */
public class ExamClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	/**
	 * Submissions are counted against user, e.g. submit 12 with user 30 reads as 12/30; nothing
	 * here keeps submit at or below user.
	 */
	private int submit;
	private int user;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSubmit() {
		return submit;
	}

	public void setSubmit(int submit) {
		this.submit = submit;
	}

	public int getUser() {
		return user;
	}

	public void setUser(int user) {
		this.user = user;
	}

}
