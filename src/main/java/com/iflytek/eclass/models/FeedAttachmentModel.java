/*
 * Describes one attachment of a courseware item: identity, name, URLs, type, size, duration, view
 * count, owning feed and a local flag. DataForAnswerCard builds attachments with the six-argument
 * constructor, which trims the file extension from the name and leaves the id, size and feed id at
 * 0. Everything else is plain getters and setters.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 封装课件中附件信息
 */
public class FeedAttachmentModel implements Serializable {

    private int attachId;           //附件ID

    private String attachName;      //附件名称

    private String fileId;          //文件ID

    /**
     * The three URL fields start as empty strings, while the other string fields start null. URLs
     * can therefore be used as text before any setter runs, unless the constructor is passed null.
     */
    private String thumbUrl = "";//缩略图或封面URL

    private String previewUrl = "";//预览URL

    private String downloadUrl = "";//下载URL

    private String suffix;          //附件后缀

    private int viewCount;          //浏览次数

    private int attachType;         //附件类型

    /**
     * Stored as a long; the int overload of setDuration widens into it.
     */
    private long duration = 0;      //音视频时长

    private int attachSize;         //大小

    private boolean isLocal = false;            //标记是否为本地数据

    private int feedId;             //课件id

    private int content;               //附件内容

    /**
     * Leaves every field at its declared default.
     */
    public FeedAttachmentModel() {

    }

    /**
     * Keeps the name up to its last dot. For example, lesson.v2.mp4 has its last dot at index 9
     * and becomes lesson.v2. A name with no dot is kept whole, and .mp3 becomes an empty string.
     * attachName must be non-null, because contains is called on it.
     */
    public FeedAttachmentModel(String attachName,String thumbUrl,String previewUrl,String downloadUrl,int attachType,long duration){
        if (attachName.contains(".")){
            this.attachName = attachName.substring(0, attachName.lastIndexOf("."));
        }else {
            this.attachName = attachName;
        }
        this.thumbUrl = thumbUrl;
        this.previewUrl = previewUrl;
        this.downloadUrl = downloadUrl;
        this.attachType = attachType;
        this.duration = duration;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public void setAttachSize(int size) {
        this.attachSize = size;
    }

    public int getAttachSize() {
        return attachSize;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Overload that takes an int. Java widens the int to the long field, so both setDuration
     * versions store the same value.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAttachId() {
        return attachId;
    }

    public void setAttachId(int attachId) {
        this.attachId = attachId;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getAttachType() {
        return attachType;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setDuration(long duration){
        this.duration = duration;
    }

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
