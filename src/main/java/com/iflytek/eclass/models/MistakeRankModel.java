/*
 * Holds one row of a mistake ranking: user name, avatar address, number of mistakes and rank. rank
 * is stored as given rather than computed from mistakeCount, so callers keep the two consistent.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 错题排行
 */
public class MistakeRankModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String avatar;
	private int mistakeCount;
	private int rank;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getMistakeCount() {
		return mistakeCount;
	}

	public void setMistakeCount(int mistakeCount) {
		this.mistakeCount = mistakeCount;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

}
