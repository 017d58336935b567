/*
 * One class offered as a choice when joining a class, given as an id and the class name.
 * JoinGradeModel and JoinLevelModel use the same id-plus-name shape.
 */
package cn.com.belterix.classcenter.bean;

import java.io.Serializable;

/**
 * 加入班级时可选的班级。
 */
public class JoinClassModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String className;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

}
