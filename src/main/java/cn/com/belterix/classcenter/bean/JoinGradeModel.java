/*
 * One grade offered as a choice when joining a class, given as an id and the grade name.
 * JoinClassModel and JoinLevelModel share this shape.
 */
package cn.com.belterix.classcenter.bean;

import java.io.Serializable;

/**
 * 加入班级时可选的年级。
 */
public class JoinGradeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String gradeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

}
