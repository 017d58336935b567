/*
 * Plain holder for one homework assignment as fetched: its id, subject name, question card, server
 * time, attachment list, whether it was submitted and how many submissions it has. It has no JSON
 * parsing and does not extend BaseModel, so it is filled only through setters. The object fields
 * start null and the numbers and flag start at 0 or false.
 */
package com.iflytek.eclass.models;

import java.util.Date;
import java.util.List;

public class HomeworkAssignGet{
    
    private int homeworkAssignId;
    private String subjectName;
    private HomeworkCardQuestionsModel questionCard;
    /**
     * getServerTime returns this same Date object, so a caller that changes the returned Date also
     * changes the model's value.
     */
    private Date serverTime;
    private List<HomeworkCardAttachItemModel> attacheList;
    private boolean hasCommit;
    private int commitCount;
    
    /**
     * Reads and writes homeworkAssignId, but under JavaBeans naming the property these accessors
     * expose is id, not homeworkAssignId.
     */
    public int getId() {
        return homeworkAssignId;
    }
    public void setId(int homeworkAssignId) {
        this.homeworkAssignId = homeworkAssignId;
    }
    public String getSubjectName() {
        return subjectName;
    }
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
    public HomeworkCardQuestionsModel getQuestionCard() {
        return questionCard;
    }
    public void setQuestionCard(HomeworkCardQuestionsModel questionCard) {
        this.questionCard = questionCard;
    }
    public Date getServerTime() {
        return serverTime;
    }
    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }
    public List<HomeworkCardAttachItemModel> getAttacheList() {
        return attacheList;
    }
    public void setAttacheList(List<HomeworkCardAttachItemModel> attacheList) {
        this.attacheList = attacheList;
    }
    /**
     * Named in the isHasX style, so the JavaBeans property it exposes is hasCommit.
     */
    public boolean isHasCommit() {
        return hasCommit;
    }
    public void setHasCommit(boolean hasCommit) {
        this.hasCommit = hasCommit;
    }
    public int getCommitCount() {
        return commitCount;
    }
    public void setCommitCount(int commitCount) {
        this.commitCount = commitCount;
    }
}
