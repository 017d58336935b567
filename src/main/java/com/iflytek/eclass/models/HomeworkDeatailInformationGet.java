/*
 * Holds one homework assignment's details: title, subject, publishing level, substitue uid and
 * name, commit and assign types, content, creator, times, teacher, class and student lists,
 * attachments, question card, commit status and extension text. Each accessor reads or writes a
 * single field with no checks, so every reference field is null and every int or boolean is 0 or
 * false until set. The id is exposed through getId and setId, which read and write
 * homeworkAssignId. Time values such as deadLine, createTime, serverTime and answerPubTime are
 * kept as strings, so any parsing or comparison is left to callers.
 */
package com.iflytek.eclass.models;

import com.iflytek.eclass.models.requestModel.FeedBackModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeworkDeatailInformationGet {
    private int homeworkAssignId;
    private String title;
    private String subjectName;
    private String subjectCode;
    private int pubLevel;
    private String substitueUid;
    private String substitueUserName;
    private int commitType;
    /**
     * type and assignType are separate fields with their own accessors; setting one never changes
     * the other.
     */
    private int type;

    public int getAssignType() {
        return assignType;
    }

    public void setAssignType(int assignType) {
        this.assignType = assignType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int assignType;
    private String content;
    private String creator;
    private String deadLine;
    private String createTime;
    /**
     * Its accessors are isSubstitue() and setSubstitue(boolean), without the is prefix on the
     * setter.
     */
    private boolean isSubstitue;
    private HomeworkCommitedStuModel teacher;
    private int fromApp;  //app来源
    private String evaluateContent;
    /**
     * Each element is a string-to-string map; no keys are defined or checked here, and the setter
     * keeps the caller's list reference.
     */
    private ArrayList<HashMap<String,String>> classInfoList;
    private List<String> studentIds;
    /**
     * An int, not a boolean, so any value set is stored as is; nothing here limits it to 0 or 1.
     */
    private int isAssign;  //是否指定学生
    private String extInfo;   //作业扩展信息

    public String getAnswerPubTime() {
        return answerPubTime;
    }

    public void setAnswerPubTime(String answerPubTime) {
        this.answerPubTime = answerPubTime;
    }

    private String answerPubTime;

    /**
     * Returns homeworkAssignId, so a caller that calls setId(5) reads back 5 from getId even
     * though no field named id exists.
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

    public void setSubjectName(String name) {
        this.subjectName = name;
    }

    /**
     * Returns the stored HomeworkCardQuestionsModel reference, which is null until setQuestionCard
     * is called.
     */
    public HomeworkCardQuestionsModel getQuestionCard() {
        return questionCard;
    }

    public void setQuestionCard(HomeworkCardQuestionsModel hModel) {
        this.questionCard = hModel;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    private HomeworkCardQuestionsModel questionCard;
    private String serverTime;

    /**
     * Named getAttacheList while the field is attachList; it returns the stored reference, so
     * edits to the returned list change this object's list.
     */
    public List<HomeworkCardAttachItemModel> getAttacheList() {
        return attachList;
    }

    public void setAttacheList(List<HomeworkCardAttachItemModel> attachList) {
        this.attachList = attachList;
    }

    private List<HomeworkCardAttachItemModel> attachList;

    /**
     * hasCommit and commitCount are set independently; nothing keeps them consistent, so hasCommit
     * can be false while commitCount is 3.
     */
    private boolean hasCommit;
    private int commitCount;
    private FeedBackModel feedback;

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


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int getPubLevel() {
        return pubLevel;
    }

    public void setPubLevel(int pubLevel) {
        this.pubLevel = pubLevel;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getSubstitueUid() {
        return substitueUid;
    }

    public void setSubstitueUid(String substitueUid) {
        this.substitueUid = substitueUid;
    }



    public int getCommitType() {
        return commitType;
    }

    public void setCommitType(int commitType) {
        this.commitType = commitType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isSubstitue() {
        return isSubstitue;
    }

    public void setSubstitue(boolean isSubstitue) {
        this.isSubstitue = isSubstitue;
    }

    public HomeworkCommitedStuModel getTeacher() {
        return teacher;
    }

    public void setTeacher(HomeworkCommitedStuModel teacher) {
        this.teacher = teacher;
    }

    public String getSubstitueUserName() {
        return substitueUserName;
    }

    public void setSubstitueUserName(String substitueUserName) {
        this.substitueUserName = substitueUserName;
    }

    public int getFromApp() {
        return fromApp;
    }

    public void setFromApp(int fromApp) {
        this.fromApp = fromApp;
    }

    public ArrayList<HashMap<String, String>> getClassInfoList() {
        return classInfoList;
    }

    public void setClassInfoList(ArrayList<HashMap<String, String>> classInfoList) {
        this.classInfoList = classInfoList;
    }

    public List<String> getStudentIds() {
        return studentIds;
    }

    public void setStudentIds(List<String> studentIds) {
        this.studentIds = studentIds;
    }

    public int getIsAssign() {
        return isAssign;
    }

    public void setIsAssign(int isAssign) {
        this.isAssign = isAssign;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public void setEvaluateContent(String evaluateContent) {
        this.evaluateContent = evaluateContent;
    }
}
