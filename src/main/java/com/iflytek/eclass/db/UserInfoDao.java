package com.iflytek.eclass.db;

public class UserInfoDao {
	public static class Properties {
	}
}
