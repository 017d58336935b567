/*
 * Serializable holder that pairs a FeedModel with the assignment fields subject, pubLevel and
 * title and with a substitute-submission flag and user id. It stores pubLevel as a String, while
 * HomeworkAssignGetModel keeps pubLevel as an int, so copying between them needs a conversion.
 * Default Java serialization also writes feedAddModel, so whatever it refers to must itself be
 * serializable.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

public class HomeworkAssignModel implements Serializable{
    private FeedModel feedAddModel;
    private String subject;
    private String pubLevel;
    private String title;
    /**
     * Stored as an int, so the setter accepts values other than 1 or 0 without complaint.
     */
    private int isSubstitute; //是否代家长提交 1是 0否
    private String substituteUserId; //userId
    public int getIsSubstitute() {
        return isSubstitute;
    }
    public void setIsSubstitute(int isSubstitute) {
        this.isSubstitute = isSubstitute;
    }
    public String getSubstituteUserId() {
        return substituteUserId;
    }
    public void setSubstituteUserId(String substituteUserId) {
        this.substituteUserId = substituteUserId;
    }
    public FeedModel getFeedAddModel() {
        return feedAddModel;
    }
    public void setFeedAddModel(FeedModel feedAddModel) {
        this.feedAddModel = feedAddModel;
    }
    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getPubLevel() {
        return pubLevel;
    }
    public void setPubLevel(String pubLevel) {
        this.pubLevel = pubLevel;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
