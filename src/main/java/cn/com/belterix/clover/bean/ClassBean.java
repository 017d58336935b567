/*
 * Minimal class entry that holds only a classId, unlike the richer nested ClassList.ClassBean.
 */
package cn.com.belterix.clover.bean;

import java.io.Serializable;

/**
 * 班级
 */
public class ClassBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classId;

	public String getClassId() {
		return classId;
	}
}
