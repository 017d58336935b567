/*
 * Serializable wrapper around one question string. The no-argument constructor leaves it null
 * until setQuestion is called.
 */
package cn.com.belterix.askanswer.bean;

import java.io.Serializable;

/**
 * 问答中的一个问题。
 */
public class QuestionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 问题内容 */
	private String question;

	public QuestionBean() {
	}

	public QuestionBean(String question) {
		this.question = question;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
}
