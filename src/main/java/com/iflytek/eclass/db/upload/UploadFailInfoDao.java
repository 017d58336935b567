package com.iflytek.eclass.db.upload;

public class UploadFailInfoDao {
	public static class Properties {
	}
}
