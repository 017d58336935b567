/*
 * Holds one exam result: paper id and name, own score, class average and top score, a ranking out
 * of totalNum, the change in ranking, a view permission and a creation time. All fields are plain
 * getters and setters, and nothing here derives ranking or progress from the other fields.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 一次考试成绩
 */
public class ScoreModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String paperId;
	private String paperName;
	/**
	 * score is a float while average and maxScore are doubles, so comparing them widens score to
	 * double.
	 */
	private float score;
	private double average;
	private double maxScore;
	private int ranking;
	private int totalNum;
	/**
	 * A fresh instance has progress 0, not -9999, until a value is set.
	 */
	private int progress; // 名次进退，-9999 表示无数据
	private int authority; // 1 为允许查看
	private Timestamp createTime;

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public double getAverage() {
		return average;
	}

	public void setAverage(double average) {
		this.average = average;
	}

	public double getMaxScore() {
		return maxScore;
	}

	public void setMaxScore(double maxScore) {
		this.maxScore = maxScore;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getAuthority() {
		return authority;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

}
