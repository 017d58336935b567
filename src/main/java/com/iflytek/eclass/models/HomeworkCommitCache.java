/*
 * Serializable holder for one homework commit's parts: a source string, text content, a PicModel
 * list, recording fields and video fields. Every getter returns its field and every setter
 * overwrites it, with no checks, copies or derived values, so nulls and any numbers pass through
 * unchanged.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkCommitCache implements Serializable {
    private String from; //作业来源
    private String content;
    /**
     * The setter keeps the caller's list reference, so later edits to that list show up through
     * getPicList; the field is null until set.
     */
    private ArrayList<PicModel> picList;
    private String recordImageUrl;
    private String recordUrl;
    /**
     * Held as a long while videoLength is an int; both read 0 until set.
     */
    private long recordLength;
    /**
     * The path and file name of the spx recording are kept in two separate fields; nothing here
     * joins them or keeps them in step.
     */
    private String recordSpxPath;
    private String recordSpxName;
    private String videoUrl;
    private String videoPreviewUrl;
    private int videoLength;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<PicModel> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<PicModel> picList) {
        this.picList = picList;
    }

    public String getRecordImageUrl() {
        return recordImageUrl;
    }

    public void setRecordImageUrl(String recordImageUrl) {
        this.recordImageUrl = recordImageUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public long getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(long recordLength) {
        this.recordLength = recordLength;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoPreviewUrl() {
        return videoPreviewUrl;
    }

    public void setVideoPreviewUrl(String videoPreviewUrl) {
        this.videoPreviewUrl = videoPreviewUrl;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public String getRecordSpxName() {
        return recordSpxName;
    }

    public void setRecordSpxName(String recordSpxName) {
        this.recordSpxName = recordSpxName;
    }

    public String getRecordSpxPath() {
        return recordSpxPath;
    }

    public void setRecordSpxPath(String recordSpxPath) {
        this.recordSpxPath = recordSpxPath;
    }
}
