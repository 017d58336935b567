/*
 * Pairs a feed entry with the operation performed on it, each held by reference and exposed
 * through a getter and a setter.
 */
package com.iflytek.eclass.models;

public class MessageLikeModel {
	private FeedModel feedInfo;
	private OperationModel operationInfo;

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
