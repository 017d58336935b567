package com.iflytek.eclass.db;

public class ErrorLogInfoDao {
	public static class Properties {
	}
}
