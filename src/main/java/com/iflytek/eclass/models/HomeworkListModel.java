/*
 * Serializable row model for a homework list entry: feed and homework ids, user, title, content,
 * subject, counts, substitute flags, creation time, publish level, type, deadline, status, read
 * and commit figures, student count and evaluation text. Accessors read or write one field with no
 * checks. Two pairs need care: getType and getHomeworkType both read the same type field, and
 * setSubstitute is overloaded, with the boolean form writing isSubstitute and the int form writing
 * substitute.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

public class HomeworkListModel implements Serializable {
    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getSubUser() {
        return subUser;
    }

    public void setSubUser(String subUser) {
        this.subUser = subUser;
    }

    public long getCommitCount() {
        return commitCount;
    }

    public void setCommitCount(long commitCount) {
        this.commitCount = commitCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Reads the boolean isSubstitute, not the int field substitute that getSubstitute() returns.
     */
    public boolean isSubstitute() {
        return isSubstitute;
    }

    public void setSubstitute(boolean substitute) {
        isSubstitute = substitute;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public long getUnCommitCount() {
        return unCommitCount;
    }

    public void setUnCommitCount(long unCommitCount) {
        this.unCommitCount = unCommitCount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPubLevel() {
        return pubLevel;
    }

    public void setPubLevel(int pubLevel) {
        this.pubLevel = pubLevel;
    }

    /**
     * Alias of getType: both read the single type field, so setHomeworkType(2) makes getType()
     * return 2 as well.
     */
    public int getHomeworkType() {
        return type;
    }

    public void setHomeworkType(int type) {
        this.type = type;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public int getUnAppraiseCount() {
        return unAppraiseCount;
    }

    public void setUnAppraiseCount(int unAppraiseCount) {
        this.unAppraiseCount = unAppraiseCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public int getSubstituteUserId(){
        return substituteUserId;
    }

    public void setSubstituteUserId(int substituteUserId){
        this.substituteUserId=substituteUserId;
    }


    public int getSubstitute(){
        return substitute;
    }

    /**
     * Overloads setSubstitute by parameter type: setSubstitute(1) writes this int field, while
     * setSubstitute(true) writes the separate boolean isSubstitute; the two are never synced.
     */
    public void setSubstitute(int substitute){
        this.substitute=substitute;
    }


    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getCommitType() {
        return commitType;
    }

    public void setCommitType(int commitType) {
        this.commitType = commitType;
    }


    public int getHomeworkStatus(){
        return homeworkStatus;
    }

    public void setHomeworkStatus(int homeworkStatus){
        this.homeworkStatus=homeworkStatus;
    }

    private int feedId;
    private String userId;
    private int homeworkStatus;
    private int homeworkId;
    private String title;
    private String content;
    private String subjectCode;
    private String subUser;
    /**
     * Both commitCount and unCommitCount are long, while unAppraiseCount, readCount and stuCount
     * are int.
     */
    private long commitCount;
    private String userName;
    private boolean isSubstitute;
    private boolean hasNew;
    /**
     * Starts at -1 rather than 0, so an instance whose setter was never called reads -1.
     */
    private int unAppraiseCount=-1;
    private long unCommitCount;
    private String subject;
    private String createTime;
    private int pubLevel;
    /**
     * Defaults to 1, so both getType and getHomeworkType return 1 until a setter changes it.
     */
    private int type = 1;
    /**
     * Explicitly null until set, like the other reference fields that have no initializer.
     */
    private String deadLine = null;
    private int isAssign;//是否指定学生
    private int substituteUserId;
    private int substitute;

    private int readCount;
    private int commitType;

    public int getStuCount() {
        return stuCount;
    }

    /**
     * Stores its counts argument into stuCount without checks, so negative values pass through.
     */
    public void setStuCount(int counts) {
        this.stuCount = counts;
    }

    private int stuCount;

    public int getIsAssign() {
        return isAssign;
    }

    public void setIsAssign(int isAssign) {
        this.isAssign = isAssign;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public void setEvaluateContent(String evaluateContent) {
        this.evaluateContent = evaluateContent;
    }

    private String evaluateContent;
}
