/*
 * Sends the registration requests: validating a mobile number or a username, creating an account
 * for a role, searching and joining schools, and requesting a phone captcha. Each method calls
 * initBeans first, builds a URL under baseUrl and returns the server's raw reply as a string,
 * rewrapping HttpException as HttpConnectException. Arguments arrive as a varargs array whose
 * positions carry a fixed meaning for each method.
 */
package cn.com.belterix.account.api;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册实现类
 */
public class RegisterApiImpl implements RegisterApi {

	/**
	 * Fields are filled lazily by initBeans; uid is read again on each use, the user logged in now.
	 */
	private HttpUtils httpUtils;
	private String baseUrl;
	private String uid;

	@Override
	public String validateMobile(Context context, String... params) throws HttpConnectException {
		initBeans(context);
		String url = baseUrl + "/registerValidate";
		Map<String, Object> param = new HashMap<String, Object>();
		// params[0] is the mobile and must be present; params[1] is sent as captcha only when it
		// is given and non-null.
		param.put("mobile", params[0]);
		if (params.length > 1 && params[1] != null) {
			param.put("captcha", params[1]);
		}
		try {
			return httpUtils.httpPostForString(context, url, param);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
	}

	@Override
	public String validateUsername(Context context, String... params)
			throws HttpConnectException {
        initBeans(context);
		String url = baseUrl + "/registerValidate";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("username", params[0]);
		try {
			return httpUtils.httpPostForString(context, url, param);
		} catch (HttpException e) {
			// Unlike the other methods, this one wraps the exception itself instead of only its
			// message.
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String registerAccout(Context context, boolean x, String... params)
			throws HttpConnectException {
		initBeans(context);
		// params[0] is the role and also the last path segment, e.g. "student" gives baseUrl +
		// "/register/student".
		String url = baseUrl + "/register/" + params[0];
		Map<String, Object> param = new HashMap<String, Object>();
		// Non-student roles read params[1] through params[4] (mobile, password, captcha,
		// inviteCode), so they need at least five entries, while students need three (role,
		// username, password). An empty captcha or inviteCode is left out.
		if (!"student".equals(params[0])) {
			param.put("mobile", params[1]);
			param.put("password", params[2]);
            if (!TextUtils.isEmpty(params[3])) {
                param.put("captcha", params[3]);
            }
            if (!TextUtils.isEmpty(params[4])) {
                param.put("inviteCode", params[4]);
            }
		} else {
			param.put("username", params[1]);
			param.put("password", params[2]);
		}
		try {
			return httpUtils.httpPostForString(context, url, param);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
	}

	@Override
	public String searchSchool(Context context, String... params)
			throws HttpConnectException {
		initBeans(context);
		String url = baseUrl + "/school/search";
		Map<String, Object> param = new HashMap<String, Object>();
		// params[0] to params[2] are query, pageNum and limit, all sent in a POST body through
		// doPost.
		param.put("query", params[0]);
		param.put("pageNum", params[1]);
		param.put("limit", params[2]);
		try {
			return doPost(context, url, param);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
	}

	@Override
	public String joinSchoolById(Context context, String... params)
			throws HttpConnectException {
		initBeans(context);
		// uid follows baseUrl directly, e.g. uid 42 and school 7 give baseUrl +
		// "/42/join/school/7", sent as a GET with no parameters.
		String url = baseUrl + "/" + uid + "/join/school/" + params[0];
		try {
			return doGet(context, url, null);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
	}
	
	/**
	 * @Description 获取手机验证码
	 * @param context
	 * @param phone
	 * @return
	 * @throws HttpConnectException
	 */
	@Override
	public String getPhoneCaptcha(Context context, String phone) throws HttpConnectException {
		initBeans(context);
		// The phone number goes into the path and, through doGet, into the query as phonenumber
		// too.
		String url = baseUrl + "/register/phone/" + phone + "/captcha";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("phonenumber", phone);
		try {
			return doGet(context, url, param);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
	}
	
	private void initBeans(Context context) {
		if (httpUtils == null) {
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            baseUrl = httpUtils.getHost() + "services/lexin";
		}
		// Read again on every call, so uid follows the logged-in user even though the bean and
		// host are cached.
		uid = AppContext.getInstance().getHost().getId();
	}

	public String doPost(Context context, String url, Map<String, Object> params) throws HttpException {
		return httpUtils.httpPostForString(context, url, params, null);
	}
	
	public String doGet(Context context, String url, Map<String, Object> params) throws HttpException {
		// Params are added with formatUrl only when there are some; a null or empty map keeps the
		// URL unchanged.
		if (params != null && params.size() > 0) 
			url = HttpUtils.formatUrl(url, params);
		
		 return httpUtils.httpGetForString(context, url);
	}

}
