/*
 * Groups exam scores under one subject name. scoreList starts as an empty list, so a fresh
 * instance can be iterated at once, though setScoreList may replace it with null.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 按学科分组的考试成绩
 */
public class ScoreGetModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String subjectName;
	private List<ScoreModel> scoreList = new ArrayList<ScoreModel>();

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public List<ScoreModel> getScoreList() {
		return scoreList;
	}

	public void setScoreList(List<ScoreModel> scoreList) {
		this.scoreList = scoreList;
	}

}
