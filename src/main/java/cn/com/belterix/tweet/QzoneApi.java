package cn.com.belterix.tweet;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;

/**
 * 个人空间相关接口：用户列表、空间动态、个人资料、签名、荣誉墙。返回服务器原始 JSON。
 */
public interface QzoneApi {

	/** 用户列表（如点赞的人） */
	String findUserList(Context ctx, String... params) throws HttpConnectException;

	/** 用户空间的动态 */
	String findUserLiveInfos(Context ctx, String... params) throws HttpConnectException;

	/** 个人资料 */
	String findProfile(Context ctx, String... params) throws HttpConnectException;

	/** 修改签名 */
	String updateSign(Context ctx, String... params) throws HttpConnectException;

	/** 荣誉墙 */
	String findHonour(Context ctx, String... params) throws HttpConnectException;
}
