package com.iflytek.eclass.models.upload;

public class PrepareInfo {
	public static class UploadsBean {
	}
}
