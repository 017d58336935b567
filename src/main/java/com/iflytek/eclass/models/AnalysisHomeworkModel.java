/*
 * Holds one homework assignment's summary: ids, title, type and deadline string, a CommitState of
 * counts and a Statistic with averages and lists of CommitDetail and AppraiseStatistic. Every
 * value is stored as given with no checks. The four nested types are inner, not static, classes,
 * so each instance keeps a hidden reference to an enclosing AnalysisHomeworkModel. Outside code
 * must create them as outer.new CommitState(), and serializing one also serializes its enclosing
 * model.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; changing fields
 * changes it and stops earlier serialized instances from loading.
 */
public class AnalysisHomeworkModel implements Serializable{
	
    private CommitState commitState;
    private Statistic statstic;
    private int homework_assign_id;
    private int feedId;
    private String title;
    private int type;
    private String deadLine;
    
    public int getHomework_assign_id() {
		return homework_assign_id;
	}
	public void setHomework_assign_id(int homework_assign_id) {
		this.homework_assign_id = homework_assign_id;
	}
	public int getFeedId() {
		return feedId;
	}
	public void setFeedId(int feedId) {
		this.feedId = feedId;
	}
	public Statistic getStatstic() {
		return statstic;
	}
	public void setStatstic(Statistic statstic) {
		this.statstic = statstic;
	}
	public CommitState getCommitState() {
		return commitState;
	}
	public void setCommitState(CommitState commitState) {
		this.commitState = commitState;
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
	public String getDeadLine() {
		return deadLine;
	}
	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}

	/**
	 * Three separate counters; nothing here ties them to each other or to Statistic.totalCommited.
	 */
	public class CommitState implements Serializable 
	{
		private int commitCount;
		private int delayCommitCount;
		private int unCommitCount;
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
	}


	/**
	 * Declares only the four-argument constructor, so no no-argument constructor exists; percent
	 * is a String kept as given, not computed from total.
	 */
	public class AppraiseStatistic implements Serializable {
		
		public AppraiseStatistic(int total, String percent, String name, int type) {
			super();
			this.total = total;
			this.percent = percent;
			this.name = name;
			this.type = type;
		}
	
		private int total;
		private String percent;
		private String name;
		private int type;
		
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		public String getPercent() {
			return percent;
		}
		public void setPercent(String percent) {
			this.percent = percent;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * One record with a userName and four int values, stored without range checks.
	 */
	public class CommitDetail implements Serializable{
		
		private String userName;
		private int difficulty;
		private int amount;
		private int timeCost;
		private int appraise;
		
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public int getDifficulty() {
			return difficulty;
		}
		public void setDifficulty(int difficulty) {
			this.difficulty = difficulty;
		}
		public int getAmount() {
			return amount;
		}
		public void setAmount(int amount) {
			this.amount = amount;
		}
		public int getTimeCost() {
			return timeCost;
		}
		public void setTimeCost(int timeCost) {
			this.timeCost = timeCost;
		}
		public int getAppraise() {
			return appraise;
		}
		public void setAppraise(int appraise) {
			this.appraise = appraise;
		}
	};

	/**
	 * Averages and counts are stored, not derived from commitedDetail, so they can disagree with
	 * it if set separately.
	 */
	public class Statistic implements Serializable{
		private int averageDifficulty;
        private int averageAmount;
        private int averageTimeCost;
        private int totalCommited;
        private int statisticCount;
        /**
         * Both lists start empty, so getters return non-null until a setter stores null; getters
         * hand out the live lists, so adding to them changes this model.
         */
        private ArrayList<CommitDetail> commitedDetail = new ArrayList<CommitDetail>();
        private ArrayList<AppraiseStatistic> appraiseStatistic = new ArrayList<AppraiseStatistic>();
	    
        public int getTotalCommited() {
			return totalCommited;
		}
		public void setTotalCommited(int totalCommited) {
			this.totalCommited = totalCommited;
		}
		public int getStatisticCount() {
			return statisticCount;
		}
		public void setStatisticCount(int statisticCount) {
			this.statisticCount = statisticCount;
		}
		public ArrayList<CommitDetail> getCommitedDetail() {
			return commitedDetail;
		}
		/**
		 * Replaces the reference rather than copying, so later changes to the caller's list show
		 * here.
		 */
		public void setCommitedDetail(ArrayList<CommitDetail> commitedDetail) {
			this.commitedDetail = commitedDetail;
		}
		public int getAverageTimeCost() {
			return averageTimeCost;
		}
		public void setAverageTimeCost(int averageTimeCost) {
			this.averageTimeCost = averageTimeCost;
		}
		public int getAverageAmount() {
			return averageAmount;
		}
		public void setAverageAmount(int averageAmount) {
			this.averageAmount = averageAmount;
		}
		public int getAverageDifficulty() {
			return averageDifficulty;
		}
		public void setAverageDifficulty(int averageDifficulty) {
			this.averageDifficulty = averageDifficulty;
		}
		public ArrayList<AppraiseStatistic> getAppraiseStatistic() {
			return appraiseStatistic;
		}
		public void setAppraiseStatistic(
				ArrayList<AppraiseStatistic> appraiseStatistic) {
			this.appraiseStatistic = appraiseStatistic;
		}
	}

}
