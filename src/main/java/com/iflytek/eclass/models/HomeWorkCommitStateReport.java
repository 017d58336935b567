/*
 * Holds a homework submission report: one grade statistic object plus three lists of
 * TaskSubmitModel for children who did not submit, who submitted late and who submitted on time.
 * The type parameter T is bounded by HomeWorkAnswerInfo, but no field or method here uses it.
 * Every field is null until its setter is called.
 */
package com.iflytek.eclass.models;

import java.util.List;

/**
 * 作业的提交统计报告
 */
public class HomeWorkCommitStateReport<T extends HomeWorkAnswerInfo>{
    /**
     * Stored apart from the three lists; its counts are not computed from them, and setting one
     * does not change the other.
     */
    private HomeWorkCommitStateStatistic statistic;
    private List<TaskSubmitModel> unCommit; // 未提交的孩子
    private List<TaskSubmitModel> delayCommit; // 延迟提交的孩子
    private List<TaskSubmitModel> commitInTime; // 按时提交的孩子

    public HomeWorkCommitStateStatistic getStatistic() {
        return statistic;
    }

    public void setStatistic(HomeWorkCommitStateStatistic statistic) {
        this.statistic = statistic;
    }

    public List<TaskSubmitModel> getUnCommit() {
        return unCommit;
    }

    public void setUnCommit(List<TaskSubmitModel> unCommit) {
        this.unCommit = unCommit;
    }

    public List<TaskSubmitModel> getDelayCommit() {
        return delayCommit;
    }

    public void setDelayCommit(List<TaskSubmitModel> delayCommit) {
        this.delayCommit = delayCommit;
    }

    public List<TaskSubmitModel> getCommitInTime() {
        return commitInTime;
    }

    public void setCommitInTime(List<TaskSubmitModel> commitInTime) {
        this.commitInTime = commitInTime;
    }

}
