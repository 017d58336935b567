/*
 * Holds one shared question's data for display: ids and codes, a description, images, share
 * metadata and a creation date kept as text. Nearly every member is a plain accessor. The
 * exception is the overloaded setcDate: its Long form turns epoch milliseconds into a yyyy-MM-dd
 * string through one static formatter, and its String form stores the argument unchanged.
 */
package com.iflytek.eclass.models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 精题model
 */
public class QuestionModel implements Serializable {
	private int qid; // 精题ID号
	private String knowledgeCode; // 试题对应的知识点代码
	private String subjectCode;// 试题对应的科目代码
	private String gradeCode; // 年级代码
	private String describe; // 试题描述说明
	private int skill;// 精题等级
	private List<String> pics; // 试题图片uri列表
	private String prePicUrl; // 试题预览图
	/**
	 * Kept as a formatted string. Both setcDate overloads write it, and getcDate returns it as
	 * stored.
	 */
	private String cDate;
	private boolean isRefine; // 是否精题
	private String collectionId; // 归档习题
	private String transmitDate; // 精题分享日期
	private int questionCount; // 使用次数
	private String knowledgeName; // 知识点名称
	private String sharerAvatarUrl; // 分享人的头像
	private String sharerName; // 分享者的姓名
	private int shareType; // 分享者的角色
	private boolean isAddCollection;// 判断是否自己已经添加了归档
	private String shareRoleName;//分享者角色名字
	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	/**
	 * Static, so every instance formats dates with the same pattern and the JVM's default time
	 * zone.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * Declared apart from the other fields but accessed the same way, through getUserId and
	 * setUserId.
	 */
	private String userId;
	
	/**
	 * Takes a string that is already formatted and stores it as is, with no parsing or validation.
	 * An empty or null value is kept as given.
	 */
	public void setcDate(String cDate) {
		this.cDate = cDate;
	}

	public QuestionModel() {
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public String getKnowledgeCode() {
		return knowledgeCode;
	}

	public void setKnowledgeCode(String knowledgeCode) {
		this.knowledgeCode = knowledgeCode;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getSkill() {
		return skill;
	}

	public void setSkill(int skill) {
		this.skill = skill;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public String getPrePicUrl() {
		return prePicUrl;
	}

	public void setPrePicUrl(String prePicUrl) {
		this.prePicUrl = prePicUrl;
	}

	public String getcDate() {
		return cDate;
	}

	/**
	 * Formats milliseconds since the epoch as year-month-day in the default zone and drops the
	 * time of day. With a UTC default, 0 gives 1970-01-01 and 86400000 gives 1970-01-02. A null
	 * Long throws NullPointerException when it is unboxed for the Date constructor.
	 */
	public void setcDate(Long cDate) {
		Date date = new Date(cDate);
		this.cDate = sdf.format(date);
	}

	/**
	 * Boolean accessors here drop the field's is prefix: isRefine pairs with setRefine, as
	 * isAddCollection pairs with setAddCollection.
	 */
	public boolean isRefine() {
		return isRefine;
	}

	public void setRefine(boolean isRefine) {
		this.isRefine = isRefine;
	}

	public String getTransmitDate() {
		return transmitDate;
	}

	public void setTransmitDate(String transmitDate) {
		this.transmitDate = transmitDate;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public String getSharerAvatarUrl() {
		return sharerAvatarUrl;
	}

	public void setSharerAvatarUrl(String sharerAvatarUrl) {
		this.sharerAvatarUrl = sharerAvatarUrl;
	}

	public String getSharerName() {
		return sharerName;
	}

	public void setSharerName(String sharerName) {
		this.sharerName = sharerName;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public boolean isAddCollection() {
		return isAddCollection;
	}

	public void setAddCollection(boolean isAddCollection) {
		this.isAddCollection = isAddCollection;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGradeCode() {
		return gradeCode;
	}

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}

	public String getShareRoleName() {
		return shareRoleName;
	}

	public void setShareRoleName(String shareRoleName) {
		this.shareRoleName = shareRoleName;
	}
}
