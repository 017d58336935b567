/*
 * Holds one spoken-evaluation result: the recording id, the evaluated text, several double scores
 * and a detail String. It is Serializable, so the result can be passed whole. The scores are
 * independent stored fields; totalScore is not computed from the others here.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;

/**
 * 口语测评结果
 */
public class EvaluateResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A String id with no format enforced.
	 */
	private String sndId;
	private String content;
	/**
	 * All scores are doubles that default to 0.0 with no range enforced, so display code has to
	 * round them, e.g. 87.456 shown with one decimal is 87.5.
	 */
	private double totalScore;
	private double accuracyScore;
	private double fluencyScore;
	private double integrity;
	private double speakingSpeed;
	/**
	 * An opaque String; nothing here parses it.
	 */
	private String detail;

	public String getSndId() {
		return sndId;
	}

	public void setSndId(String sndId) {
		this.sndId = sndId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
	}

	public double getAccuracyScore() {
		return accuracyScore;
	}

	public void setAccuracyScore(double accuracyScore) {
		this.accuracyScore = accuracyScore;
	}

	public double getFluencyScore() {
		return fluencyScore;
	}

	public void setFluencyScore(double fluencyScore) {
		this.fluencyScore = fluencyScore;
	}

	public double getIntegrity() {
		return integrity;
	}

	public void setIntegrity(double integrity) {
		this.integrity = integrity;
	}

	public double getSpeakingSpeed() {
		return speakingSpeed;
	}

	public void setSpeakingSpeed(double speakingSpeed) {
		this.speakingSpeed = speakingSpeed;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
