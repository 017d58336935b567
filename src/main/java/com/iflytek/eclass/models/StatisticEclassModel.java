/*
 * A serializable holder for usage statistics: a count, an average time, a boxed flag and four
 * AnalysisUseModel lists. All of them are read and written through accessors, with no derived
 * values.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatisticEclassModel implements Serializable {
	private int totalUsed = 0;		//使用班级总数
	private long averageTime = 0;	//平均使用时长
	/**
	 * A boxed Boolean with no initializer, so it is null until set. Unboxing the getter's result
	 * in a boolean context would throw NullPointerException.
	 */
	private Boolean hasStatistics;
	/**
	 * All four lists start empty. unUsedList has no setter, so callers fill it through the live
	 * list that getUnUsedList returns, while the ranking lists can also be replaced whole.
	 */
	private List<AnalysisUseModel> unUsedList = new ArrayList<AnalysisUseModel>();	//未使用班级名列表
	private List<AnalysisUseModel> rankListYes = new ArrayList<AnalysisUseModel>(); 	//昨日排行榜列表
	private List<AnalysisUseModel> rankListWeek = new ArrayList<AnalysisUseModel>(); 	//本周排行榜列表
	private List<AnalysisUseModel> rankListMonth = new ArrayList<AnalysisUseModel>();	//本月排行榜列表

	public long getAverageTime() {
		return averageTime;
	}

	public void setAverageTime(long averageTime) {
		this.averageTime = averageTime;
	}

	public int getTotalUsed() {
		return totalUsed;
	}

	public void setTotalUsed(int totalUsed) {
		this.totalUsed = totalUsed;
	}

	public List<AnalysisUseModel> getUnUsedList() {
		return unUsedList;
	}

	public List<AnalysisUseModel> getRankListYes() {
		return rankListYes;
	}

	public void setRankListYes(List<AnalysisUseModel> rankListYes) {
		this.rankListYes = rankListYes;
	}

	public List<AnalysisUseModel> getRankListWeek() {
		return rankListWeek;
	}

	public void setRankListWeek(List<AnalysisUseModel> rankListWeek) {
		this.rankListWeek = rankListWeek;
	}

	public List<AnalysisUseModel> getRankListMonth() {
		return rankListMonth;
	}

	public void setRankListMonth(List<AnalysisUseModel> rankListMonth) {
		this.rankListMonth = rankListMonth;
	}

	public Boolean getHasStatistics() {
		return hasStatistics;
	}

	public void setHasStatistics(Boolean hasStatistics) {
		this.hasStatistics = hasStatistics;
	}
}
