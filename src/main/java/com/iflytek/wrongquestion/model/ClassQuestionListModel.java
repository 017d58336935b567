package com.iflytek.wrongquestion.model;

public class ClassQuestionListModel {
	public static class DataBean {
	}
}
