package com.iflytek.wrongquestion.model;

public class QuestionStatisticsModel {
	public static class DataBean {
		public static class KnowledgeDataBean {
		}
		public static class UserDataBean {
		}
	}
}
