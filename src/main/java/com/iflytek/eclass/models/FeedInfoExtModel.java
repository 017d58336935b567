/*
 * Holds extra linked information of a courseware item, mostly homework data: assignment id, type,
 * title, content, deadline, commit state and count, attachment list, and who submitted on someone
 * else's behalf. Every field goes through a plain getter and setter. Collections are stored and
 * returned by reference, so callers share them with this object.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课件中链接课件信息
 */
public class FeedInfoExtModel implements Serializable {

    private int homeworkAssignId;

    private boolean isSubstitue;//标识是否是替交作业

    private String substitueUid; //替交作业人的uid
    /**
     * Starts as an empty string while substitueUid starts null, so the name can be shown as text
     * even when no substitute is set.
     */
    private String substitueUserName="" ;//替交作业人的姓名

    private int type;//课件的类型

    private String title;

    private String content;

    private int commitType;//作业完成状态

    private int commitCount;//提交数量

    /**
     * Kept as the string received; nothing here parses it.
     */
    private String deadline;

    /**
     * Null until setAttachList is called. getAttachList returns this same list, so changes made
     * through it affect this model.
     */
    private ArrayList<ExtInfoAttachmentModel> attachList;//作业的附件列表

    /**
     * Maps string keys to integer states. It is null until setCommitState is called, and the
     * stored map is the caller's own instance.
     */
    private HashMap<String, Integer> commitState;

    public FeedInfoExtModel() {

    }

    public HashMap<String, Integer> getCommitState() {
        return commitState;
    }

    public void setCommitState(HashMap<String, Integer> commitState) {
        this.commitState = commitState;
    }

    public String getContent() {
        return content;
    }

    public int getCommitCount() {
        return commitCount;
    }

    public String getTitle() {
        return title;
    }

    public void setSubstitueUid(String substitueUid) {
        this.substitueUid = substitueUid;
    }

    public String getSubstitueUid() {
        return substitueUid;
    }

    public String getSubstitueUserName() {
        return substitueUserName;
    }

    public ArrayList<ExtInfoAttachmentModel> getAttachList() {
        return attachList;
    }

    public void setAttachList(ArrayList<ExtInfoAttachmentModel> attachList) {
        this.attachList = attachList;
    }

    public int getType() {
        return type;
    }

    public int getCommitType() {
        return commitType;
    }

    public void setSubstitueUserName(String substitueUserName) {
        this.substitueUserName = substitueUserName;
    }

    public boolean isSubstitue() {
        return isSubstitue;
    }

    public int getHomeworkAssignId() {
        return homeworkAssignId;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public void setCommitCount(int commitCount) {
        this.commitCount = commitCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCommitType(int commitType) {
        this.commitType = commitType;
    }


    public void setSubstitue(boolean substitue) {
        isSubstitue = substitue;
    }

    public void setHomeworkAssignId(int homeworkAssignId) {
        this.homeworkAssignId = homeworkAssignId;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
}
