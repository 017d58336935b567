/*
 * Extends UserModel with praise and criticism data for one student: the last times as
 * java.sql.Timestamp, two flags, and a total and a same-day count for each.
 */
package com.iflytek.eclass.models;

import java.sql.Timestamp;

public class StudentGetModel extends UserModel {
	/**
	 * Both timestamps stay null until set. No code here sets them from the flags or the counts.
	 */
	private Timestamp lastCriticizeTime; // 批评时间
	private Timestamp lastAppraiseTime; // 表扬时间
	private boolean isPraise; // 是否是表扬
	private boolean isCriticism; // 是否批评
	/**
	 * The four counters are independent long fields. Nothing here keeps dayUp within upCount or
	 * dayDown within downCount, so callers must set each one.
	 */
	private long upCount; // 表扬次数
	private long downCount; // 批评次数
	private long dayUp; // 当天表扬次数
	private long dayDown; // 当天批评次数

	public Timestamp getLastCriticizeTime() {
		return lastCriticizeTime;
	}

	public void setLastCriticizeTime(Timestamp lastCriticizeTime) {
		this.lastCriticizeTime = lastCriticizeTime;
	}

	public Timestamp getLastAppraiseTime() {
		return lastAppraiseTime;
	}

	public void setLastAppraiseTime(Timestamp lastAppraiseTime) {
		this.lastAppraiseTime = lastAppraiseTime;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public boolean isCriticism() {
		return isCriticism;
	}

	public void setCriticism(boolean isCriticism) {
		this.isCriticism = isCriticism;
	}

	public long getUpCount() {
		return upCount;
	}

	public void setUpCount(long upCount) {
		this.upCount = upCount;
	}

	public long getDownCount() {
		return downCount;
	}

	public void setDownCount(long downCount) {
		this.downCount = downCount;
	}

	public long getDayUp() {
		return dayUp;
	}

	public void setDayUp(long dayUp) {
		this.dayUp = dayUp;
	}

	public long getDayDown() {
		return dayDown;
	}

	public void setDayDown(long dayDown) {
		this.dayDown = dayDown;
	}
}
