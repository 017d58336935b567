package com.iflytek.eclass.db;

public class ClazzsInfoDao {
	public static class Properties {
	}
}
