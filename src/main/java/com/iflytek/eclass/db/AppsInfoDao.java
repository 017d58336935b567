package com.iflytek.eclass.db;

public class AppsInfoDao {
	public static class Properties {
	}
}
