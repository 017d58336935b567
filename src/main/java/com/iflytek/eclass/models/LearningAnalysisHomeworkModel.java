/*
 * Holds one homework summary for learning analysis: id, title, type, deadline text, three
 * submission counts and three averaged measures. Every field is a plain getter and setter pair
 * with no checks, and numeric fields default to 0.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 学情分析中的一次作业
 */
public class LearningAnalysisHomeworkModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private int type;
	/**
	 * The deadline is kept as text and is never parsed or format-checked here.
	 */
	private String deadline;
	/**
	 * The committed, late and not-committed counts are stored separately, and nothing here ties
	 * their sum to any total.
	 */
	private int commitCount;
	private int delayCommitCount;
	private int unCommitCount;
	/**
	 * The three averages are held as ints, and their units are not fixed here.
	 */
	private int avgTimeCost;
	private int avgDifficulty;
	private int avgAmount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public int getCommitCount() {
		return commitCount;
	}

	public void setCommitCount(int commitCount) {
		this.commitCount = commitCount;
	}

	public int getDelayCommitCount() {
		return delayCommitCount;
	}

	public void setDelayCommitCount(int delayCommitCount) {
		this.delayCommitCount = delayCommitCount;
	}

	public int getUnCommitCount() {
		return unCommitCount;
	}

	public void setUnCommitCount(int unCommitCount) {
		this.unCommitCount = unCommitCount;
	}

	public int getAvgTimeCost() {
		return avgTimeCost;
	}

	public void setAvgTimeCost(int avgTimeCost) {
		this.avgTimeCost = avgTimeCost;
	}

	public int getAvgDifficulty() {
		return avgDifficulty;
	}

	public void setAvgDifficulty(int avgDifficulty) {
		this.avgDifficulty = avgDifficulty;
	}

	public int getAvgAmount() {
		return avgAmount;
	}

	public void setAvgAmount(int avgAmount) {
		this.avgAmount = avgAmount;
	}

}
