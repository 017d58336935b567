/*
 * Serializable vote model carried in posts and notices. It holds the vote's settings and totals,
 * the options with their per-option counts in the nested VoteItem, and the ids of the options the
 * current user picked. All state is plain fields behind getters and setters, with no checks on
 * type, limit or counts.
 */
package cn.com.belterix.tweet.model;

import java.io.Serializable;
import java.util.List;

/**
 * 动态或通知中的投票。type：0 单选、1 多选（answerLimit 为最多可选项数，-1 不限）、2 单选；
 * showResult 为 true 时显示结果；count 为总投票人数；selectIds 为我选过的选项。
 */
public class Vote implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private int type;
	/**
	 * Per the class comment this matters only for multi-select, and -1 means no limit; nothing in
	 * this class checks either rule.
	 */
	private int answerLimit;
	private int count;
	private boolean showResult;
	/**
	 * These ids are Long while VoteItem ids are String, so matching a selected id to an option
	 * needs a conversion.
	 */
	private List<Long> selectIds;
	private List<VoteItem> answerList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public int getAnswerLimit() {
		return answerLimit;
	}

	public void setAnswerLimit(int answerLimit) {
		this.answerLimit = answerLimit;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isShowResult() {
		return showResult;
	}

	public void setShowResult(boolean showResult) {
		this.showResult = showResult;
	}

	public List<Long> getSelectIds() {
		return selectIds;
	}

	public void setSelectIds(List<Long> selectIds) {
		this.selectIds = selectIds;
	}

	public List<VoteItem> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<VoteItem> answerList) {
		this.answerList = answerList;
	}
	/** 投票选项 */
	public static class VoteItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String title;
		/** 选此项的人数 */
		private int count;

		public String getId() {
			return id;
		}
	
		public void setId(String id) {
			this.id = id;
		}
	
		public String getTitle() {
			return title;
		}
	
		public void setTitle(String title) {
			this.title = title;
		}
	
		public int getCount() {
			return count;
		}
	
		public void setCount(int count) {
			this.count = count;
		}
	
	}
}
