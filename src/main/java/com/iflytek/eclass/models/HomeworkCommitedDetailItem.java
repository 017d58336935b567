/*
 * Plain holder for one committed homework record: int ids and codes, appraisal time, content and
 * error-rate strings, a markJson string, an attachment list, a HomeworkCommitedStuModel and an
 * EvaluateResult. Each accessor present reads or writes one field directly, so reference fields
 * stay null and int fields stay 0 until set.
 */
package com.iflytek.eclass.models;

import java.util.List;

public class HomeworkCommitedDetailItem {
    private int commitId;
    private int appraise;
    private String appraiseTime;
    private String homeworkContent;
    /**
     * Kept as a string, not a number, so any formatting or parsing is left to the caller.
     */
    private String subjectErrorRate;
    private String answerContent;
    private int fromApp;
    private String markJson;
    private EvaluateResult evalResult;

    public int getCommitId() {
        return commitId;
    }

    public void setCommitId(int commitId) {
        this.commitId = commitId;
    }

    public int getAppraise() {
        return appraise;
    }

    public void setAppraise(int appraise) {
        this.appraise = appraise;
    }

    public String getAppraiseTime() {
        return appraiseTime;
    }

    public void setAppraiseTime(String appraiseTime) {
        this.appraiseTime = appraiseTime;
    }

    public String getHomeworkContent() {
        return homeworkContent;
    }

    public void setHomeworkContent(String homeworkContent) {
        this.homeworkContent = homeworkContent;
    }

    /**
     * The list accessors are spelled getAttacheList and setAttacheList, which differ from the
     * field name attachList; the setter stores the caller's reference without copying.
     */
    public List<HomeworkCardAttachItemModel> getAttacheList() {
        return attachList;
    }

    public void setAttacheList(List<HomeworkCardAttachItemModel> attachList) {
        this.attachList = attachList;
    }
    private List<HomeworkCardAttachItemModel> attachList;

    public HomeworkCommitedStuModel getStudent() {
        return student;
    }

    public void setStudent(HomeworkCommitedStuModel student) {
        this.student = student;
    }

    private HomeworkCommitedStuModel student;

    public String getSubjectErrorRate() {
        return subjectErrorRate;
    }
    public void setSubjectErrorRate(String subjectErrorRate) {
        this.subjectErrorRate = subjectErrorRate;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public int getFromApp() {
        return fromApp;
    }

    public void setFromApp(int fromApp) {
        this.fromApp = fromApp;
    }

    public EvaluateResult getEvalResult() {
        return evalResult;
    }

    public void setEvalResult(EvaluateResult evalResult) {
        this.evalResult = evalResult;
    }
}
