/*
 * Server response carrying the SMS receiver scope as a tree. The root Department nests further
 * Departments through children, so one type serves every level.
 */
package cn.com.belterix.sms.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.io.Serializable;
import java.util.List;

/**
 * 短信接收范围的学段—年级—班级树。
 */
public class DepartmentResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, for example when the response carries no tree.
	 */
	private Department department;

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}
	/** 学段、年级或班级 */
	public static class Department implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String text;
		/**
		 * Recursive, so the tree can nest to any depth. The getter returns the raw field, so code
		 * that walks the tree must handle a null list as well as an empty one.
		 */
		private List<Department> children;

		public String getId() {
			return id;
		}
	
		public void setId(String id) {
			this.id = id;
		}
	
		public String getText() {
			return text;
		}
	
		public void setText(String text) {
			this.text = text;
		}
	
		public List<Department> getChildren() {
			return children;
		}
	
		public void setChildren(List<Department> children) {
			this.children = children;
		}
	
	}
}
