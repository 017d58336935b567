package com.iflytek.message;

public class HomeWorkList {
	public static class HomeworkBean {
	}
}
