/*
 * Serializable comment record with plain getters and setters. WeiKeRespondCommDTO.toWeiKeComment
 * builds one field by field from a post response.
 */
package cn.com.belterix.weike.bean;

import java.io.Serializable;

/**
 * 微课评论
 */
public class WeiKeCommentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /** 评论人id */
    private String uid;
    /** 评论人姓名 */
    private String name;
    /** 被回复人姓名，非回复时为 null */
    private String author;
    /** 评论内容 */
    private String message;
    /** 评论时间（秒） */
    private long dateline;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Seconds, not milliseconds: it must be multiplied by 1000L before use as a Java millisecond
     * time, e.g. 90 becomes 90000.
     */
    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }
}
