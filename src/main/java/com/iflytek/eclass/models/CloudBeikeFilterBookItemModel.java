package com.iflytek.eclass.models;

public class CloudBeikeFilterBookItemModel {
	public static class DataBean {
	}
}
