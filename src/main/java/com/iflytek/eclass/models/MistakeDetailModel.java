/*
 * Groups three lists for a mistake summary: two ranking lists of MistakeRankModel and a
 * per-subject count list of MistakeSubjNumModel.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.util.ArrayList;

public class MistakeDetailModel implements Serializable{
	/**
	 * All three lists start empty, so the getters return a non-null list unless a setter replaced
	 * it with null. The getters hand back the live list, so changes made through a returned list
	 * alter this object.
	 */
	private ArrayList<MistakeRankModel> shareRanking = new ArrayList<MistakeRankModel>();
	private ArrayList<MistakeRankModel> uploadRanking =  new ArrayList<MistakeRankModel>();
	private ArrayList<MistakeSubjNumModel> classMistakeCount =  new ArrayList<MistakeSubjNumModel>();
	public ArrayList<MistakeSubjNumModel> getClassMistakeCount() {
		return classMistakeCount;
	}
	public ArrayList<MistakeRankModel> getShareRanking() {
		return shareRanking;
	}
	public ArrayList<MistakeRankModel> getUploadRanking() {
		return uploadRanking;
	}
	public void setShareRanking(ArrayList<MistakeRankModel> shareRanking) {
		this.shareRanking = shareRanking;
	}
	public void setUploadRanking(ArrayList<MistakeRankModel> uploadRanking) {
		this.uploadRanking = uploadRanking;
	}
	public void setClassMistakeCount(
			ArrayList<MistakeSubjNumModel> classMistakeCount) {
		this.classMistakeCount = classMistakeCount;
	}
}
