/*
 * Holds the result of one trend request: the feed models, a count of new messages, and the raw
 * JSON response string kept alongside them.
 */
package com.iflytek.eclass.models;

import java.util.ArrayList;

import org.json.JSONObject;

public class TrendRequestResult  extends BaseModel{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as unparsed text, separate from feedModels; setting one leaves the other unchanged.
	 */
	private String jsonResp;
	
	public String getJsonResp() {
		return jsonResp;
	}

	public void setJsonResp(String jsonResp) {
		this.jsonResp = jsonResp;
	}

	private ArrayList<FeedModel> feedModels;
	private int newMsgNum;

	public ArrayList<FeedModel> getFeedModels() {
		return feedModels;
	}

	public int getNewMsgNum() {
		return newMsgNum;
	}

	public void setFeedModels(ArrayList<FeedModel> feedModels) {
		this.feedModels = feedModels;
	}

	public void setNewMsgNum(int newMsgNum) {
		this.newMsgNum = newMsgNum;
	}

	@Override
	public BaseModel toModel(JSONObject jsonAll) {
		return null;
	}
}
