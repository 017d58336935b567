package com.iflytek.eclass.models;

public class CloudBeikeListModel {
	public static class DataBean {
	}
}
