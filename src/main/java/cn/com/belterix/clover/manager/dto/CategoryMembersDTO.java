/*
 * Groups the members of one category by role: a single creator, admin and ordinary lists of
 * ForumAdminDTO, and teacher, parent and student lists of ForumUserDTO. The class only stores
 * these values, and any list stays null until its setter is called.
 */
package cn.com.belterix.clover.manager.dto;

import cn.com.belterix.contact.bean.ForumAdminDTO;
import cn.com.belterix.contact.bean.ForumCreaterDTO;
import cn.com.belterix.contact.bean.ForumUserDTO;

import java.util.ArrayList;

public class CategoryMembersDTO {
	private ForumCreaterDTO creater;
	private ArrayList<ForumAdminDTO> admin;
	private ArrayList<ForumAdminDTO> ordinary;
	private ArrayList<ForumUserDTO> teacher;
	private ArrayList<ForumUserDTO> parent;
	private ArrayList<ForumUserDTO> student;

	public ForumCreaterDTO getCreater() {
		return creater;
	}

	public void setCreater(ForumCreaterDTO creater) {
		this.creater = creater;
	}

	/**
	 * Getters return the stored list itself, not a copy, so a caller that adds or removes entries
	 * changes this object's contents.
	 */
	public ArrayList<ForumAdminDTO> getAdmin() {
		return admin;
	}

	public void setAdmin(ArrayList<ForumAdminDTO> admin) {
		this.admin = admin;
	}

	public ArrayList<ForumAdminDTO> getOrdinary() {
		return ordinary;
	}

	public void setOrdinary(ArrayList<ForumAdminDTO> ordinary) {
		this.ordinary = ordinary;
	}

	public ArrayList<ForumUserDTO> getTeacher() {
		return teacher;
	}

	public void setTeacher(ArrayList<ForumUserDTO> teacher) {
		this.teacher = teacher;
	}

	public ArrayList<ForumUserDTO> getParent() {
		return parent;
	}

	public void setParent(ArrayList<ForumUserDTO> parent) {
		this.parent = parent;
	}

	public ArrayList<ForumUserDTO> getStudent() {
		return student;
	}

	public void setStudent(ArrayList<ForumUserDTO> student) {
		this.student = student;
	}

}
