package com.iflytek.eclass.models;

public class ClassRecordListModel {
	public static class DataBean {
	}
}
