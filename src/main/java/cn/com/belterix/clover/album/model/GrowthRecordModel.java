/*
 * Growth-record counts read from a response: a success flag and a message plus five int tallies.
 * There are only getters, so the fields are set by reflection when the response is parsed, and any
 * count missing from the response stays 0.
 */
package cn.com.belterix.clover.album.model;

import java.io.Serializable;

/**
 * 成长记录统计
 */
public class GrowthRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String msg;
	/** 考试数 */
	private int exam;
	/** 作业数 */
	private int homework;
	/** 微课数 */
	private int micro;
	/** 活动数 */
	private int activity;
	/** 随笔数 */
	private int essay;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public int getExam() {
		return exam;
	}

	public int getHomework() {
		return homework;
	}

	public int getMicro() {
		return micro;
	}

	public int getActivity() {
		return activity;
	}

	public int getEssay() {
		return essay;
	}
}
