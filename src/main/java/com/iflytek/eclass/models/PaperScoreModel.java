/*
 * Holds one paper's score and rank next to the previous score and rank, plus a progress value.
 * progress is stored as given, not derived from rank and lastRank.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 单张试卷的成绩与排名（含上次）
 */
public class PaperScoreModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id starts as an empty string rather than null, unlike name, though setId can still store
	 * null.
	 */
	private String id = "";
	private String name;
	private double score;
	private double lastScore;
	private int rank;
	private int lastRank;
	private int progress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public double getLastScore() {
		return lastScore;
	}

	public void setLastScore(double lastScore) {
		this.lastScore = lastScore;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getLastRank() {
		return lastRank;
	}

	public void setLastRank(int lastRank) {
		this.lastRank = lastRank;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

}
