/*
 * Calls for binding roles and for linking a child to a parent by phone captcha. Each returns a
 * String result and may throw HttpException. The three parent-linking calls take no Context,
 * unlike the others.
 */
package cn.com.belterix.account.api;

import android.content.Context;

import cn.com.belterix.exception.HttpException;

import java.util.Map;

/**
 * 角色相关接口：绑定角色、家长关系
 */
public interface RoleApi {

	String userBindList(Context context) throws HttpException;

	String userBindRole(Context context, String role, long schoolId, String param2, int relation) throws HttpException;

	String boundRelation(Context context, int relation) throws HttpException;

	String bindParentSendPhoneCaptcha(int relation, String phone) throws HttpException;

	/**
	 * The captcha passed here is the one sent by bindParentSendPhoneCaptcha, so that call has to
	 * be made first.
	 */
	String childBindParent(int relation, String phone, String captcha,String childName) throws HttpException;

	String loadParentInfos() throws HttpException;

	String doGet(Context context, String url, Map<String, Object> params) throws HttpException;

	String doPost(Context context, String url, Map<String, Object> params) throws HttpException;
}
