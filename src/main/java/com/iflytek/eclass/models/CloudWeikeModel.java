package com.iflytek.eclass.models;

public class CloudWeikeModel {
	public static class DataBean {
		public static class WeikeListBean {
		}
	}
}
