package com.iflytek.clouddisk.bean.netbean;

public class ExamListBean {
	public static class DataBean {
	}
}
