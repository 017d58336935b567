/*
 * Serializable counts of one user's courseware activity: feeds published, likes received and
 * given, and comments. Because each count starts at -1, a count never filled in can be told apart
 * from a real zero. The setters store values as given, without checks.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
* 类描述：课件统计
* 备注：int初始值为-1
*/

public class FeedCountModel implements Serializable{

    /**
     * Stays null until setUserId is called; nothing here links it to the counts.
     */
    private String userId;          //用户id

    private int feedCount = -1;          //用户发布课件数量

    private int praiseReceived = -1;     //收到的点赞数量

    private int praiseGiven = -1;        //已点赞数

    private int commentCount = -1;       //已评论数

    public FeedCountModel() {

    }

    public String getUserId() {
        return userId;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public int getPraiseReceived() {
        return praiseReceived;
    }

    public int getPraiseGiven() {
        return praiseGiven;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public void setPraiseReceived(int praiseReceived) {
        this.praiseReceived = praiseReceived;
    }

    public void setPraiseGiven(int praiseGiven) {
        this.praiseGiven = praiseGiven;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
