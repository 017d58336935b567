/*
 * Groups a CommentModel, a FeedModel and an OperationModel into one object. The three references
 * start null, are set independently and are returned as stored, with no logic tying them together.
 */
package com.iflytek.eclass.models;

public class CommentAndLike {
    private CommentModel commentInfo;
    private FeedModel feedInfo;
    private OperationModel operationInfo;

    public CommentModel getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentModel commentInfo) {
        this.commentInfo = commentInfo;
    }

    public FeedModel getFeedInfo() {
        return feedInfo;
    }

    public void setFeedInfo(FeedModel feedInfo) {
        this.feedInfo = feedInfo;
    }

    public OperationModel getOperationInfo() {
        return operationInfo;
    }

    public void setOperationInfo(OperationModel operationInfo) {
        this.operationInfo = operationInfo;
    }
}
