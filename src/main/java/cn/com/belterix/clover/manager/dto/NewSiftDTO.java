/*
 * Filter options with five SiftDTO lists and a separate LevelSiftDTO list. The five SiftDTO lists
 * have setters so callers can replace them, while success and gradLevelList are read-only.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新筛选条件：学校、学段、年级、学科、版本
 */
public class NewSiftDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	/**
	 * Each list is null until set, so check before iterating.
	 */
	private ArrayList<SiftDTO> schoolList;
	private ArrayList<SiftDTO> levelList;
	private ArrayList<SiftDTO> gradeList;
	private ArrayList<SiftDTO> subjectList;
	private ArrayList<SiftDTO> versionList;
	/** 微课返回的学段年级 */
	private ArrayList<LevelSiftDTO> gradLevelList;

	public boolean isSuccess() {
		return success;
	}

	public ArrayList<SiftDTO> getSchoolList() {
		return schoolList;
	}

	/**
	 * Stores the reference given rather than a copy, so later changes to that list show through
	 * here.
	 */
	public void setSchoolList(ArrayList<SiftDTO> schoolList) {
		this.schoolList = schoolList;
	}

	public ArrayList<SiftDTO> getLevelList() {
		return levelList;
	}

	public void setLevelList(ArrayList<SiftDTO> levelList) {
		this.levelList = levelList;
	}

	public ArrayList<SiftDTO> getGradeList() {
		return gradeList;
	}

	public void setGradeList(ArrayList<SiftDTO> gradeList) {
		this.gradeList = gradeList;
	}

	public ArrayList<SiftDTO> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(ArrayList<SiftDTO> subjectList) {
		this.subjectList = subjectList;
	}

	public ArrayList<SiftDTO> getVersionList() {
		return versionList;
	}

	public void setVersionList(ArrayList<SiftDTO> versionList) {
		this.versionList = versionList;
	}

	/**
	 * No setter, unlike the five lists above.
	 */
	public ArrayList<LevelSiftDTO> getGradLevelList() {
		return gradLevelList;
	}
}
