/*
 * Pairs one FeedModel with one CommentModel; both start null and each accessor reads or writes its
 * field directly.
 */
package com.iflytek.eclass.models;

public class MessageCommentModel {
	private FeedModel feedInfo;
	
	public FeedModel getFeedInfo() {
		return feedInfo;
	}

	public void setFeedInfo(FeedModel feedInfo) {
		this.feedInfo = feedInfo;
	}

	public CommentModel getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(CommentModel commentInfo) {
		this.commentInfo = commentInfo;
	}

	private CommentModel commentInfo;
}
