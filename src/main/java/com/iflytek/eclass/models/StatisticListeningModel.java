/*
 * A serializable holder for listening statistics with the same fields as StatisticEclassModel
 * except hasStatistics: a count, an average time and four AnalysisUseModel lists behind accessors.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 听课统计实体类
 * 
 */
public class StatisticListeningModel implements Serializable 
{
	private int totalUsed = 0;	
	private long averageTime = 0;	
	/**
	 * The lists start empty. Unlike StatisticEclassModel, every list here, unUsedList included,
	 * has a setter that replaces it.
	 */
	private List<AnalysisUseModel> unUsedList = new ArrayList<AnalysisUseModel>();
	private List<AnalysisUseModel> rankListYes = new ArrayList<AnalysisUseModel>();
	private List<AnalysisUseModel> rankListWeek = new ArrayList<AnalysisUseModel>();
	private List<AnalysisUseModel> rankListMonth = new ArrayList<AnalysisUseModel>();

	public long getAverageTime() 
	{
		return averageTime;
	}

	/**
	 * Accepts an int and widens it into the long field, so an average above Integer.MAX_VALUE
	 * (2147483647) cannot be set through this method, even though getAverageTime returns a long.
	 */
	public void setAverageTime(int averageTime) 
	{
		this.averageTime = averageTime;
	}

	public int getTotalUsed() 
	{
		return totalUsed;
	}

	public void setTotalUsed(int totalUsed) 
	{
		this.totalUsed = totalUsed;
	}

	public List<AnalysisUseModel> getRankListYes() 
	{
		return rankListYes;
	}

	public void setRankListYes(List<AnalysisUseModel> rankListYes) 
	{
		this.rankListYes = rankListYes;
	}

	public List<AnalysisUseModel> getRankListWeek() 
	{
		return rankListWeek;
	}

	public void setRankListWeek(List<AnalysisUseModel> rankListWeek) 
	{
		this.rankListWeek = rankListWeek;
	}

	public List<AnalysisUseModel> getRankListMonth() 
	{
		return rankListMonth;
	}

	public void setRankListMonth(List<AnalysisUseModel> rankListMonth) 
	{
		this.rankListMonth = rankListMonth;
	}

	public List<AnalysisUseModel> getUnUsedList() 
	{
		return unUsedList;
	}

	public void setUnUsedList(List<AnalysisUseModel> unUsedList) 
	{
		this.unUsedList = unUsedList;
	}
}
