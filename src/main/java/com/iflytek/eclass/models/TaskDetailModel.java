/*
 * A serializable summary of one assigned task: submissions split into uncommitted, committed and
 * late lists, the homework feed, per-grade counts, an unread count, a publish level and a status.
 * Each member is a plain accessor. No method computes counts from the lists or changes one field
 * when another is set.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskDetailModel implements Serializable {
	/**
	 * The three lists start empty and non-null. Setters replace them by reference, and getters
	 * return the live lists, so adding to a returned list changes this model.
	 */
	private ArrayList<TaskSubmitModel> unCommited = new ArrayList<TaskSubmitModel>();
	private ArrayList<TaskSubmitModel> commited  = new ArrayList<TaskSubmitModel>();
	private ArrayList<TaskSubmitModel> delayCommited  = new ArrayList<TaskSubmitModel>();
	/**
	 * Defaults to false and changes only through setCommitState.
	 */
	private boolean commitState = false;
	/**
	 * This field has no initializer, so it is null until setHomework is called.
	 */
	private FeedModel homework;
	/**
	 * These grade counts are stored as given and are not derived from the commited list, so their
	 * sum need not match any list size.
	 */
	private int excellentCount; // /// 优秀
	private int goodCount; // /// 良好
	private int passCount; // /// 及格
	private int failCount; // /// 不及格
	private int unReadCount; // /// 未读
	private int pubLevel = -1; //-1表示还不知道
	/**
	 * Starts at 0; nothing in this class gives any other value a meaning.
	 */
	private int taskDetailStatus = 0;
    
    /**
     * Accepts any int, including -1, which puts the level back to its unknown state.
     */
    public void setPubLevel(int pubLevel) {
		this.pubLevel = pubLevel;
	}

	public int getPubLevel() {
		return pubLevel;
	}

	/**
     * @param unCommited the unCommited to set
     */
    public void setUnCommited(ArrayList<TaskSubmitModel> unCommited) {
        this.unCommited = unCommited;
    }
    
    /**
     * @param commited the commited to set
     */
    public void setCommited(ArrayList<TaskSubmitModel> commited) {
        this.commited = commited;
    }
    
    /**
     * @param delayCommited the delayCommited to set
     */
    public void setDelayCommited(ArrayList<TaskSubmitModel> delayCommited) {
        this.delayCommited = delayCommited;
    }
    
    /**
     * @param commitState the commitState to set
     */
    public void setCommitState(boolean commitState) {
        this.commitState = commitState;
    }
    
    /**
     * @param homework the homework to set
     */
    public void setHomework(FeedModel homework) {
        this.homework = homework;
    }
    
    /**
     * @return the unCommited
     */
    public ArrayList<TaskSubmitModel> getUnCommited() {
        return unCommited;
    }
    /**
     * @return the commited
     */
    public ArrayList<TaskSubmitModel> getCommited() {
        return commited;
    }
    /**
     * @return the delayCommited
     */
    public ArrayList<TaskSubmitModel> getDelayCommited() {
        return delayCommited;
    }
    /**
     * @return the commitState
     */
    public boolean isCommitState() {
        return commitState;
    }
    
    /**
     * @return the homework
     */
    public FeedModel getHomework() {
        return homework;
    }

	public void setExcellentCount(int excellentCount) {
		this.excellentCount = excellentCount;
	}

	public int getExcellentCount() {
		return excellentCount;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public void setPassCount(int passCount) {
		this.passCount = passCount;
	}

	public int getPassCount() {
		return passCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	public int getFailCount() {
		return failCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setTaskDetailStatus(int taskDetailStatus) {
		this.taskDetailStatus = taskDetailStatus;
	}

	public int getTaskDetailStatus() {
		return taskDetailStatus;
	}
    
}
