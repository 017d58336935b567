package com.iflytek.eclass.models;

public class HomeworkCardSubmitQuestionModel {
	public static class SubQuestionAnswer {
	}
}
