package com.iflytek.wrongquestion.model;

public class StudentListBanChatBean {
	public static class ConnectorBean {
	}
}
