/*
 * Builds action strings by appending fixed suffixes to the static NAMESPACE. Each getter reads
 * NAMESPACE at call time.
 */
package com.iflytek.utilities.uploadservice;

/**
 * 上传服务的广播和动作名：以 NAMESPACE（应用启动时设置）为前缀。
 */
public class UploadService {

	private static final String BROADCAST_ACTION_SUFFIX = ".uploadservice.broadcast.status";
	private static final String ACTION_UPLOAD_SUFFIX = ".uploadservice.action.upload";

	/**
	 * Public and mutable, so set it before any action is registered or sent; senders and receivers
	 * must agree on it or they will not match.
	 */
	public static String NAMESPACE = "com.iflytek.eclass";

	/** 上传状态广播的 action */
	public static String getActionBroadcast() {
		return NAMESPACE + BROADCAST_ACTION_SUFFIX;
	}

	/** 开始上传的 action */
	public static String getActionUpload() {
		return NAMESPACE + ACTION_UPLOAD_SUFFIX;
	}
}
