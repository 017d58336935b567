package com.iflytek.eclass.models;

public class CloudWeikeTypeModel {
	public static class DataBean {
	}
}
