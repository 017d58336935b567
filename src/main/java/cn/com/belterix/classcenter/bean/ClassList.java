/*
 * Result of looking up classes by class code. It extends the shared Result type with a list of
 * ClassBean entries, and each entry gives one class's id, name and code.
 */
package cn.com.belterix.classcenter.bean;

import cn.com.belterix.clover.entity.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 按班级码查到的班级。
 */
public class ClassList extends Result {

	private static final long serialVersionUID = 1L;

	/**
	 * This stays null unless it is set, so check it before iterating.
	 */
	private List<ClassBean> list;

	public List<ClassBean> getList() {
		return list;
	}

	public void setList(List<ClassBean> list) {
		this.list = list;
	}
	/** 一个班级 */
	public static class ClassBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * This nested ClassBean is a different type from the top-level ClassBean in the clover
		 * bean package, which holds only a classId.
		 */
		private String classId;
		private String className;
		private String classCode;

		public String getClassId() {
			return classId;
		}
	
		public void setClassId(String classId) {
			this.classId = classId;
		}
	
		public String getClassName() {
			return className;
		}
	
		public void setClassName(String className) {
			this.className = className;
		}
	
		public String getClassCode() {
			return classCode;
		}
	
		public void setClassCode(String classCode) {
			this.classCode = classCode;
		}
	
	}
}
