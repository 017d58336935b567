/*
 * Registration calls: checking a mobile number or username, creating the account, finding and
 * joining a school, and requesting a phone captcha. Each returns a String result. The varargs
 * methods take their request values by position, so callers must pass them in the order the
 * implementation reads them. The first six methods declare HttpConnectException, and doPost and
 * doGet declare HttpException.
 */
package cn.com.belterix.account.api;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.exception.HttpException;

import java.util.Map;

/**
 * 注册相关接口：注册、校验手机号/用户名、搜索学校、加入学校
 */
public interface RegisterApi {

	String validateMobile(Context context, String... params) throws HttpConnectException;

	String validateUsername(Context context, String... params) throws HttpConnectException;

	String registerAccout(Context context, boolean x, String... params) throws HttpConnectException;

	String searchSchool(Context context, String... params) throws HttpConnectException;

	String joinSchoolById(Context context, String... params) throws HttpConnectException;

	/**
	 * Unlike the varargs methods above, this one takes the phone number as a single named
	 * argument.
	 */
	String getPhoneCaptcha(Context context, String phone) throws HttpConnectException;

	String doPost(Context context, String url, Map<String, Object> params) throws HttpException;

	String doGet(Context context, String url, Map<String, Object> params) throws HttpException;
}
