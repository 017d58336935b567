/*
 * Mutable answer record for one question; answer is an untyped Object, so callers cast it by
 * question kind.
 */
package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * 考试中一道题的作答：{answer, success}
 */
public class QuestionAnswerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 题目 id */
	private String id;
	/** 答案：文字、选项序号或连线列表 */
	private Object answer;
	/** 是否答对：1 对，0 错 */
	private Integer success;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Object getAnswer() {
		return answer;
	}

	/**
	 * A boxed Integer that may be null; unboxing a null into an int throws NullPointerException.
	 */
	public Integer getSuccess() {
		return success;
	}

	public void setSuccess(Integer success) {
		this.success = success;
	}

	public void setAnswer(Object answer) {
		this.answer = answer;
	}
}
