package com.iflytek.eclass.models;

public class ClassRecordIncidentInfoModel {
	public static class DataBean {
		public static class IncidentInfoBean {
		}
	}
}
