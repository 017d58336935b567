/*
 * Serializable record of a homework submission: assignment and commit ids, owner, type, title,
 * answer text and its publish time, attachments, appraisal flag, error rate and speaking
 * evaluation result. All fields go through plain getters and setters with no checks.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedInfoExtModelTask implements Serializable{
    private int homeworkAssignId;

    private String homeworkOwnerId;

    private int homeworkCommitId;

    private int type;

    private String title;

    private String answerContent;

    /**
     * An int flag; this class gives its values no meaning and stores them as given.
     */
    private int appraise;   //标记作业是否已被评价

    /**
     * Starts at -1 rather than 0, so a rate that was never set differs from a zero error rate.
     */
    private float errorRate = -1;  //作业错误率

    /**
     * Kept as the text received; nothing here parses it.
     */
    private String answerPubTime;//作答发布时间

    private ArrayList<ExtInfoAttachmentModel> attachList; //附件列表

    private EvaluateResult evalResult; //口语评测结果

    public int getHomeworkAssignId() { return homeworkAssignId; }

    public void setHomeworkAssignId(int id){ this.homeworkAssignId = id;}

    public int getHomeworkCommitId() {
        return homeworkCommitId;
    }

    public String getTitle() {
        return title;
    }

    public int getAppraise() {
        return appraise;
    }

    public float getErrorRate() {
        return errorRate;
    }

    public void setErrorRate(float errorRate) {
        this.errorRate = errorRate;
    }

    public int getType() {
        return type;
    }

    /**
     * Stores the answer text as given, including null.
     */
    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;

    }

    public String getHomeworkOwnerId() {
        return homeworkOwnerId;
    }

    public void setHomeworkOwnerId(String homeworkOwnerId) {
        this.homeworkOwnerId = homeworkOwnerId;
    }


    public void setHomeworkCommitId(int homeworkCommitId) {
        this.homeworkCommitId = homeworkCommitId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAppraise(int appraise) {
        this.appraise = appraise;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getAnswerPubTime() {
        return answerPubTime;
    }

    public void setAnswerPubTime(String answerPubTime) {
        this.answerPubTime = answerPubTime;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public ArrayList<ExtInfoAttachmentModel> getAttachList() {
        return attachList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getAttachList.
     */
    public void setAttachList(ArrayList<ExtInfoAttachmentModel> attachList) {
        this.attachList = attachList;
    }

    public EvaluateResult getEvalResult() {
        return evalResult;
    }

    public void setEvalResult(EvaluateResult evalResult) {
        this.evalResult = evalResult;
    }
}
