/*
 * Extends UserModel with gender, view count, last view time and a list of GradeInfoModel entries.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生档案中的学生信息
 */
public class ArchiveUserModel extends UserModel {

	private static final long serialVersionUID = 1L;

	private int gender; // 0 男，1 女
	private int viewCount;
	private long lastViewTime;
	/**
	 * Starts as an empty ArrayList, so the getter is non-null unless null is passed to the setter;
	 * the getter returns the live list, not a copy.
	 */
	private List<GradeInfoModel> gradeInfoList = new ArrayList<GradeInfoModel>();

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public long getLastViewTime() {
		return lastViewTime;
	}

	public void setLastViewTime(long lastViewTime) {
		this.lastViewTime = lastViewTime;
	}

	public List<GradeInfoModel> getGradeInfoList() {
		return gradeInfoList;
	}

	public void setGradeInfoList(List<GradeInfoModel> gradeInfoList) {
		this.gradeInfoList = gradeInfoList;
	}

}
