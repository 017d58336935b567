/*
 * Carries one question record as a plain bean with no logic: identifiers, source, question and
 * answer text with their type codes, reflection, knowledge point, difficulty, mastery, tags,
 * creation time and an extra-info object. It is Serializable, so the nested ExtInfoBean must be
 * too; otherwise serializing a model whose extInfo is set throws NotSerializableException.
 */
package com.iflytek.wrongquestion.model;

import java.io.Serializable;

/**
 * 错题
 */
public class QuestionModel implements Serializable {

	/**
	 * Keep at 1L so instances serialized earlier still deserialize after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String questionId;
	private String collectionId;
	private String userOpenId;
	private String appkey; // 来源应用
	private String content;
	/**
	 * An absent value stays 0, which is not among the noted image codes.
	 */
	private int contentType; // 题目内容类型：1、3 为图片
	private String answer;
	private int answerType; // 答案类型：1、3 为图片
	private String rethink; // 错因反思
	private String knowledge; // 知识点 code
	private String knowledgeName;
	private String difficulty;
	/**
	 * Also 0 when absent, so a record with no value reads as not mastered.
	 */
	private int understand; // 掌握情况：0 未掌握
	private String tagMsg;
	/**
	 * Plain text; two such strings sort in time order when compared, because the fixed-width
	 * pattern runs from year down to second.
	 */
	private String createTime; // yyyy-MM-dd HH:mm:ss
	private ExtInfoBean extInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public String getUserOpenId() {
		return userOpenId;
	}

	public void setUserOpenId(String userOpenId) {
		this.userOpenId = userOpenId;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getAnswerType() {
		return answerType;
	}

	public void setAnswerType(int answerType) {
		this.answerType = answerType;
	}

	public String getRethink() {
		return rethink;
	}

	public void setRethink(String rethink) {
		this.rethink = rethink;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public int getUnderstand() {
		return understand;
	}

	public void setUnderstand(int understand) {
		this.understand = understand;
	}

	public String getTagMsg() {
		return tagMsg;
	}

	public void setTagMsg(String tagMsg) {
		this.tagMsg = tagMsg;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public ExtInfoBean getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(ExtInfoBean extInfo) {
		this.extInfo = extInfo;
	}

	public static class ExtInfoBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A string, not a boolean, so checks compare against "1"; a null value fails that test and
		 * reads as not collected.
		 */
		private String isCollect; // "1" 为已收藏

		public String getIsCollect() {
			return isCollect;
		}

		public void setIsCollect(String isCollect) {
			this.isCollect = isCollect;
		}

	}

}
