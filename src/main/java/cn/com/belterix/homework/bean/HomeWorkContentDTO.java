/*
 * Holds the detail of one homework as a Serializable bean. It has two lists of HomeWorkAttachDTO:
 * the reference-answer attachments and the homework's own resources. Every method is a plain
 * getter or setter with no checks, so any field may be null when it was never set.
 */
package cn.com.belterix.homework.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作业详情。diff 为 1 表示分层作业；canEndUp 表示可以结束作业；isAnswered 为 1 表示我已提交；resList 为题目资源。
 */
public class HomeWorkContentDTO implements Serializable {

	/**
	 * Fixed version id: a serialized instance only deserializes into a class with the same value.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String message;
	private String content;
	private String homeworkType;
	private String readResource;
	/**
	 * The end is kept as a String, not a number like publishDate, so any comparison needs parsing
	 * first.
	 */
	private String end;
	private boolean canEndUp;
	/**
	 * An int flag rather than a boolean. The class comment gives meaning only to 1 (layered), so
	 * test with == 1 rather than != 0.
	 */
	private int diff;
	/**
	 * The three counts are set independently; this class keeps no relation between them.
	 */
	private int submitCount;
	private int correctCount;
	private int stdCount;
	/**
	 * Stored as a long, so formatting it for display is left to the caller.
	 */
	private long publishDate;
	private String publishName;
	private String publishUid;
	/**
	 * Like diff, this is an int; only the value 1 (submitted) is given a meaning.
	 */
	private int isAnswered;
	/**
	 * The score is held as a String; parse it before doing any arithmetic with it.
	 */
	private String score;
	private String referenceAnswer;
	/**
	 * Has the same element type as resList, so both lists can go through
	 * HomeWorkAttachDTO.toFoxMedia for download.
	 */
	private ArrayList<HomeWorkAttachDTO> referenceAnswerAttachs;
	private ArrayList<HomeWorkAttachDTO> resList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHomeworkType() {
		return homeworkType;
	}

	public void setHomeworkType(String homeworkType) {
		this.homeworkType = homeworkType;
	}

	public String getReadResource() {
		return readResource;
	}

	public void setReadResource(String readResource) {
		this.readResource = readResource;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public boolean isCanEndUp() {
		return canEndUp;
	}

	public void setCanEndUp(boolean canEndUp) {
		this.canEndUp = canEndUp;
	}

	public int getDiff() {
		return diff;
	}

	public void setDiff(int diff) {
		this.diff = diff;
	}

	public int getSubmitCount() {
		return submitCount;
	}

	public void setSubmitCount(int submitCount) {
		this.submitCount = submitCount;
	}

	public int getCorrectCount() {
		return correctCount;
	}

	public void setCorrectCount(int correctCount) {
		this.correctCount = correctCount;
	}

	public int getStdCount() {
		return stdCount;
	}

	public void setStdCount(int stdCount) {
		this.stdCount = stdCount;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public String getPublishName() {
		return publishName;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}

	public String getPublishUid() {
		return publishUid;
	}

	public void setPublishUid(String publishUid) {
		this.publishUid = publishUid;
	}

	public int getIsAnswered() {
		return isAnswered;
	}

	public void setIsAnswered(int isAnswered) {
		this.isAnswered = isAnswered;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getReferenceAnswer() {
		return referenceAnswer;
	}

	public void setReferenceAnswer(String referenceAnswer) {
		this.referenceAnswer = referenceAnswer;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show up in this object.
	 */
	public ArrayList<HomeWorkAttachDTO> getReferenceAnswerAttachs() {
		return referenceAnswerAttachs;
	}

	public void setReferenceAnswerAttachs(ArrayList<HomeWorkAttachDTO> referenceAnswerAttachs) {
		this.referenceAnswerAttachs = referenceAnswerAttachs;
	}

	public ArrayList<HomeWorkAttachDTO> getResList() {
		return resList;
	}

	public void setResList(ArrayList<HomeWorkAttachDTO> resList) {
		this.resList = resList;
	}

}
