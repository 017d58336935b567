/*
 * Records one operation on a feed (the user, the feed id, an int type and a boxed time), filled
 * either by setters or from a map.
 */
package com.iflytek.eclass.models;

import java.util.Map;

public class OperationModel {
	private UserModel user;
	private int feedId;
	private int operationType;
	private Long operationTime;

	public OperationModel() {
		
	}
	
	/**
	 * Map values must already be Integer or Long. A missing feed_id or operation_type throws
	 * NullPointerException on unboxing, a missing operation_time leaves the time null, and user
	 * stays unset.
	 */
	public OperationModel(Map<String, Object> operatiMap) {
		feedId = ((Integer)operatiMap.get("feed_id")).intValue();
		operationType = ((Integer)operatiMap.get("operation_type")).intValue();
		operationTime = (Long)operatiMap.get("operation_time");
	}
	
	public int getFeedId() {
		return feedId;
	}

	public void setFeedId(int feedId) {
		this.feedId = feedId;
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public Long getOperationTime() {
		return operationTime;
	}

	/**
	 * This is the only setter of operationTime.
	 */
	public void setCreateTime(Long operationTime) {
		this.operationTime = operationTime;
	}

}
