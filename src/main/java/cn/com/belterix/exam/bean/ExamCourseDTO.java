/*
 * Carries one exam question as a serializable bean: its type code, title, options, the user's
 * answer, the standard answer with its attachments, an analysis, the answer result, class-wide
 * statistics and one attached resource. Each field is reached only through a plain getter/setter
 * pair, so nothing is derived or validated here.
 */
package cn.com.belterix.exam.bean;

import java.io.Serializable;
import java.util.List;

import cn.com.belterix.homework.bean.HomeWorkAttachDTO;

/**
 * 测验中的一道题。questionType 为题型编号；options 为选项，answer 为我的答案，stdAnswer 为标准答案（结构随题型而异，多为 List<Map<String,String>>），stdAnswerAttach 为标准答案附件；success 为答题结果；correctPercent/faultCount 为全班正确率与错误人数；附件为 fileType/resourceModuleId/resourceName/suffix/transPath。
 */
public class ExamCourseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String questionType;
	private String questionTitle;
	/**
	 * Declared as Object because options, answer and stdAnswer change shape with questionType;
	 * callers must check the runtime type before casting, since a wrong cast throws
	 * ClassCastException.
	 */
	private Object options;
	private Object answer;
	private Object stdAnswer;
	private List<HomeWorkAttachDTO> stdAnswerAttach;
	private String analysis;
	/**
	 * Kept as a String, so comparing the result needs equals rather than ==.
	 */
	private String success;
	/**
	 * Boxed Integer, so a missing statistic stays null rather than 0; unboxing correctPercent or
	 * faultCount without a null check throws NullPointerException.
	 */
	private Integer correctPercent;
	private Integer faultCount;
	private String fileType;
	/**
	 * Primitive long, so an absent resource id reads as 0 rather than null, unlike the String
	 * attachment fields around it.
	 */
	private long resourceModuleId;
	private String resourceName;
	private String suffix;
	private String transPath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public Object getOptions() {
		return options;
	}

	public void setOptions(Object options) {
		this.options = options;
	}

	public Object getAnswer() {
		return answer;
	}

	public void setAnswer(Object answer) {
		this.answer = answer;
	}

	public Object getStdAnswer() {
		return stdAnswer;
	}

	public void setStdAnswer(Object stdAnswer) {
		this.stdAnswer = stdAnswer;
	}

	public List<HomeWorkAttachDTO> getStdAnswerAttach() {
		return stdAnswerAttach;
	}

	public void setStdAnswerAttach(List<HomeWorkAttachDTO> stdAnswerAttach) {
		this.stdAnswerAttach = stdAnswerAttach;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public Integer getCorrectPercent() {
		return correctPercent;
	}

	public void setCorrectPercent(Integer correctPercent) {
		this.correctPercent = correctPercent;
	}

	public Integer getFaultCount() {
		return faultCount;
	}

	public void setFaultCount(Integer faultCount) {
		this.faultCount = faultCount;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public long getResourceModuleId() {
		return resourceModuleId;
	}

	public void setResourceModuleId(long resourceModuleId) {
		this.resourceModuleId = resourceModuleId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getTransPath() {
		return transPath;
	}

	public void setTransPath(String transPath) {
		this.transPath = transPath;
	}

}
