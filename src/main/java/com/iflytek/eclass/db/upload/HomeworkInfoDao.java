package com.iflytek.eclass.db.upload;

public class HomeworkInfoDao {
	public static class Properties {
	}
}
