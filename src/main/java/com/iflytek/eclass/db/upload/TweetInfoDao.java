package com.iflytek.eclass.db.upload;

public class TweetInfoDao {
	public static class Properties {
	}
}
