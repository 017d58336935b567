/*
 * Client for the account endpoints of the server. Every public method first calls initBeans,
 * builds a URL under baseUrl, sends it through httpUtils, and turns the reply into a Result,
 * PasscodeRetrieve or Account. The plain account calls share one pattern: a non-JSON reply yields
 * the default object created up front, and any failure while sending or parsing becomes an
 * HttpConnectException carrying only the message. login sends encrypted credentials and stores the
 * returned login data in the app settings. For some builds it then goes on to initJXTData, which
 * fetches a token and resets the current account and child held by AppContext. getTicket works
 * only once a TGT has been saved in TgtManager.
 */
package cn.com.belterix.account.api;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.account.Account;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.bean.AuthTokenBean;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.TgtManager;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.enums.AppType;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.PasscodeRetrieve;
import cn.com.belterix.clover.pushnotification.PushUtils;
import cn.com.belterix.clover.utils.CustomPrivateKeyCipher;
import cn.com.belterix.contact.bean.ContactDTO;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.lechat.core.exception.ContactLoginException;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.LoginController;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import http.request.PostRequestBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AccountApiImpl implements AccountApi {

	/**
	 * Fetched from BeanFactoryProxy on first use and null until then, so every method calls
	 * initBeans before touching it.
	 */
	private HttpUtils httpUtils;
	/**
	 * Host followed directly by "services/lexin"; each method appends a path that starts with "/",
	 * e.g. baseUrl + "/user/password".
	 */
	private String baseUrl;
	/**
	 * Id of the user AppContext holds as host, used as a path segment in the user-specific
	 * endpoints.
	 */
	private String uid;

	/**
	 * The bean and host are set once, on the first call. uid is read again on every call, so it is
	 * the user logged in now.
	 */
	private void initBeans() {
		if (httpUtils == null) {
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            baseUrl = httpUtils.getHost() + "services/lexin";
		}
		uid = AppContext.getInstance().getHost().getId();
	}

    /**
     * 修改密码
     * @param oldPwd  原始密码
     * @param newPwd  新密码
     * @return
     * @throws HttpConnectException
     */
	@Override
	public Result updatePassword(String oldPwd, String newPwd) throws HttpConnectException {
		initBeans();
		Result result = new Result();
		// With uid 42 this becomes baseUrl + "/user/42/update/password"; both passwords travel in
		// the POST body, not in the URL.
		String url = baseUrl + "/user/" + uid + "/update/password";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("oldPwd", oldPwd);
		param.put("newPwd", newPwd);
		try {
			String str = httpUtils.httpPostForString(AppContext.getInstance(), url, param);
			// A reply that is not JSON leaves result as the empty Result created above, so callers
			// get an object rather than null.
			if (StringUtils.isJson(str)) {
				result = new Gson().fromJson(str, new TypeToken<Result>(){}.getType());
			}
		} catch (Exception e) {
			// Any failure, whether from the request or from Gson parsing, is rethrown as
			// HttpConnectException with just its message, so callers cannot tell the cause's type.
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		
		return result;
	}

    /**
     * 请求验证码
     * @param type   操作类型
     * @param mobile 手机号
     * @return
     * @throws HttpConnectException
     */
	@Override
	public Result requestCaptcha(String type, String userId, String mobile)
			throws HttpConnectException {
		initBeans();
		Result result = new Result();
		String url = "";
		Map<String, Object> param = new HashMap<String, Object>();
		// The account-screen flag selects the mobile-change captcha and adds the shielding marker;
		// any other type, null included, requests the password-reset captcha.
		if ("myaccount_view_flag".equals(type)) {
			url = baseUrl + "/user/update/mobile/captcha";
			param.put("shielding", "shielding");
		} else {
			url = baseUrl + "/user/password/captcha";
		}
		// An empty mobile or userId is left out of the body rather than sent as a blank value.
		if (!StringUtils.isEmpty(mobile)) {
			param.put("mobile", mobile);
		}
		if (!StringUtils.isEmpty(userId)) {
			param.put("userId", userId);
		}
		try {
			String str = httpUtils.httpPostForString(AppContext.getInstance(), url, param);
			if (StringUtils.isJson(str)) {
				result = new Gson().fromJson(str, new TypeToken<Result>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		
		return result;
	}
	
    /**
     * 修改手机号
     * @param mobile 手机号
     * @param captcha 验证码
     * @param type 操作类型
     * @return
     */
	@Override
	public Result updateMobile(String mobile, String captcha, String type)
			throws HttpConnectException {
		initBeans();
		Result result = new Result();
		String url = baseUrl + "/user/" + uid + "/update/mobile";
		Map<String, Object> param = new HashMap<String, Object>();
		if (!StringUtils.isEmpty(mobile)) {
			param.put("mobile", mobile);
		}
		if (!StringUtils.isEmpty(captcha)) {
			param.put("captcha", captcha);
		}
		// Unlike mobile and captcha, type is put even when it is empty or null.
		param.put("shielding", type);
		try {
			String str = httpUtils.httpPostForString(AppContext.getInstance(), url, param);
			if (StringUtils.isJson(str)) {
				result = new Gson().fromJson(str, new TypeToken<Result>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		
		return result;
	}

    /**
     * 通过短信验证码重置密码
     * @param userId 用户id
     * @param mobile 手机号
     * @param captcha 验证码
     * @return
     * @throws HttpConnectException
     */
	@Override
	public Result retrievePasswordBySms(String userId, String mobile, String captcha)
			throws HttpConnectException {
		initBeans();
		Result result = new Result();
		// This path carries no uid; the target user is given only by the userId and mobile fields.
		String url = baseUrl + "/user/password/mobile";
		Map<String, Object> param = new HashMap<String, Object>();
		if (!StringUtils.isEmpty(mobile)) {
			param.put("mobile", mobile);
		}
		if (!StringUtils.isEmpty(captcha)) {
			param.put("captcha", captcha);
		}
		if (!StringUtils.isEmpty(userId)) {
			param.put("userId", userId);
		}
		try {
			String str = httpUtils.httpPostForString(AppContext.getInstance(), url, param);
			if (StringUtils.isJson(str)) {
				result = new Gson().fromJson(str, new TypeToken<Result>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		
		return result;
	}

    @Override
    public Result retrievePasswordByMail(String userId, String mail) throws HttpConnectException {
        initBeans();
        Result result = new Result();
        // Same request shape as the SMS reset, with the address sent under the key "email".
        String url = baseUrl + "/user/password/email";
        Map<String, Object> param = new HashMap<String, Object>();
        if (!StringUtils.isEmpty(mail)) {
            param.put("email", mail);
        }
        if (!StringUtils.isEmpty(userId)) {
            param.put("userId", userId);
        }
        try {
            String str = httpUtils.httpPostForString(AppContext.getInstance(), url, param);
            if (StringUtils.isJson(str)) {
                result = new Gson().fromJson(str, new TypeToken<Result>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }

        return result;
    }

    /**
	 * 更新邮箱
	 * @param mail 邮箱
	 * @return
	 * @throws HttpConnectException
	 */
	@Override
	public Result updateEmail(String mail) throws HttpConnectException {
		initBeans();
		Result result = new Result();
		String url = baseUrl + "/user/" + uid + "/update/email";
		Map<String, Object> param = new HashMap<String, Object>();
		// An empty mail sends a body with no email field at all.
		if (!StringUtils.isEmpty(mail)) {
			param.put("email", mail);
		}
		try {
			String str = httpUtils.httpPostForString(AppContext.getInstance(), url, param);
			if (StringUtils.isJson(str)) {
				result = new Gson().fromJson(str, new TypeToken<Result>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		
		return result;
	}

	/**
	 * 发送重置密码信息
	 * @param account
	 * @param typeName
	 * @return
	 * @throws HttpConnectException
	 */
	@Override
	public PasscodeRetrieve getRetrieveInfo(String account, String typeName) throws HttpConnectException {
		initBeans();
		PasscodeRetrieve model = new PasscodeRetrieve();
		// Posts account and role (taken from typeName) and parses the reply as a PasscodeRetrieve;
		// a non-JSON reply returns the empty model created above.
		String url = baseUrl + "/user/password";
		Map<String, Object> param = new HashMap<String, Object>();
		if (!StringUtils.isEmpty(account)) {
			param.put("account", account);
		}
		if (!StringUtils.isEmpty(typeName)) {
			param.put("role", typeName);
		}
		try {
			String str = httpUtils.httpPostForString(AppContext.getInstance(), url, param);
			if (StringUtils.isJson(str)) {
				model = new Gson().fromJson(str, new TypeToken<PasscodeRetrieve>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		
		return model;
	}

	/**
	 * 推送注销
	 * @param regId
	 * @return
	 */
	@Override
	public Result logoutPush(String regId) throws HttpConnectException {
		initBeans();
		Result result = new Result();
		// regId is concatenated into the path as given, so a null regId produces the segment
		// "null"; the POST body is an empty map.
		String url = baseUrl + "/logout/" + regId;
		HashMap<String, Object> param = new HashMap<String, Object>();
		try {
			String str = httpUtils.httpPostForString(AppContext.getInstance(), url, param);
			if (StringUtils.isJson(str)) {
				result = new Gson().fromJson(str, new TypeToken<Result>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		
		return result;
	}

	/**
	 * 登录并返回账号信息
	 * @param username
	 * @param password
	 * @param context
	 * @return
	 * @throws ContactLoginException
	 */
	@Override
	public Account login(final String username, final String password, final Context context)
			throws ContactLoginException {
		initBeans();
		LogUtils.e("1:loginTime:start" + new Date().getTime());
		Gson gson = new Gson();
		String url = null;
		String response = null;
		try {
			// The credentials are not sent as plain parameters: they are JSON-encoded, encrypted
			// by getPrivateCipherAuthKey and used as the last path segment.
			url = httpUtils.getHost() + "services/lexin/login/" + getPrivateCipherAuthKey(gson, username, password);
			Map<String, Object> params = new HashMap<String, Object>();
			// Both flags go out as the string "true" on every login; "from" is added only for the
			// DAXING build.
			params.put("noSchoolLogin", "true");
			params.put("noVerifyLogin", "true");
			if (Constants.SCHOOL_TYPE == CustomVersion.DAXING) {
				params.put("from", "daxing");
			}
			//保存到服务器
			if (!StringUtils.isEmpty(PushUtils.getRegId())) {
				// The device token is attached only when a push registration id exists; a
				// SecurityException while reading it is swallowed and the login continues without
				// deviceToken.
				try {
					String deviceToken = PushUtils.getDeviceToken();
					params.put("deviceToken", deviceToken);
					LogUtils.d("deviceToken=" + deviceToken);
				} catch (SecurityException e) {
				}
			}
			// formatUrl adds the params to the URL, and the login is then sent as a GET.
			url = HttpUtils.formatUrl(url, params);
			response = httpUtils.httpGetForString(context, url);
			LogUtils.e("1:login:end:" + new Date().getTime());
		} catch (HttpException e) {
			// A failed HTTP call is reported as the server not responding, while any other
			// exception here, such as one from encryption or URL building, is reported as an
			// invalid username or password.
			throw new ContactLoginException(context, R.string.ex_login_failed_server_not_response);
		} catch (Exception e) {
			throw new ContactLoginException(context, R.string.ex_login_failed_username_or_password_invalide);
		}
		// Set before the reply is parsed; only the DAXING branch below resets it to false, and the
		// error paths leave it true.
		Constants.isMatching = true;
		// An empty response falls through to return null, so callers must handle a null Account
		// that comes without an exception.
		if (!StringUtils.isEmpty(response)) {
			ContactDTO dto = null;
			try {
				dto = gson.fromJson(response, ContactDTO.class);
				// A reply without a userId is a failed login. The throws here land in the catch
				// below, which builds the final exception from dto's message.
				if (TextUtils.isEmpty(dto.getUserId())) {
					if (StringUtils.isEmpty(dto.getMessage())) {
						throw new ContactLoginException(context, R.string.ex_request_error);
					} else {
						throw new ContactLoginException(dto.getMessage());
					}
				}
				// The login data is saved only after a userId is known, so a failed login leaves
				// the stored infos untouched.
				AppContext.getInstance().getSettingManager().saveLoginInfos(dto);
				if (StringUtils.isEmpty(dto.getUserId())) {
						throw new ContactLoginException(context, R.string.ex_login_failed_username_or_password_invalide);
				}
				Account account = dto.toAccount();
				// On the DAXING build, an app role other than NORM with a non-parent user returns
				// here with isMatching false and skips the data load below.
				if(Constants.SCHOOL_TYPE == CustomVersion.DAXING &&
						Constants.DEVICE_APP_ROLE != AppType.NORM &&
						!dto.getRole().equals("parent")){
					Constants.isMatching=false;
					return account;
				}
				//加载三方接口数据
				if (Constants.isXunFeiVersion() && !"10".equals(dto.getUserId())) {
					initJXTData(username, password, context, dto);
				}
				return account;
			} catch (Exception e) {
				// Every exception from parsing, saving or initJXTData, the ContactLoginExceptions
				// above included, is replaced here: dto's message wins when present, otherwise a
				// generic request error. E.g. a reply with neither userId nor message throws
				// ex_request_error above and is rethrown as ex_request_error here.
				if (dto != null && !TextUtils.isEmpty(dto.getMessage())) {
					throw new ContactLoginException(dto.getMessage());
				} else {
					throw new ContactLoginException(context, R.string.ex_request_error);
				}
			}
		}
		return null;
	}

	/**
	 * 登陆验证数据加密
	 * @param gson
	 * @param userId
	 * @param password
	 * @return
	 */
	private String getPrivateCipherAuthKey(Gson gson, String userId, String password){
		// Builds the JSON {"username": userId, "password": password} with Gson and returns it
		// encrypted by CustomPrivateKeyCipher.
		Map<String,String> paramsMap = new HashMap<>();
		paramsMap.put("username", userId);
		paramsMap.put("password", password);
		String json = gson.toJson(paramsMap);
		return new CustomPrivateKeyCipher().encrypt(json);
	}

	@Override
	public void initJXTData(String username, String password, Context context, ContactDTO dto) throws HttpException {
		initBeans();
		LoginController controller = new LoginController(context);
		LogUtils.e("initJXTData:Task start");
		// Token URL for the user id from the login reply, built from the host rather than from
		// baseUrl.
		String url = httpUtils.getHost() + "services/lexin/iflytek/user/" + dto.getUserId() + "/token";
		// Checked before the request, so an offline device fails with the network error instead of
		// an HTTP error.
		if (!NetWorkUtils.hasNet(context)) {
			throw new ContactLoginException(context, R.string.ex_network_error);
		}
		String response = httpUtils.httpGetForString(context, url);
		// Gson returns null for a null or empty response, and the check below then rejects it.
		AuthTokenBean tokenBean = new Gson().fromJson(response, AuthTokenBean.class);
		// The previous account's current child is cleared first: getOpenId() below would give its
		// openId instead of the new token's.
		AppContext.getInstance().setCurrentChild(null);
		// Both the access token and the openId must be non-blank; otherwise login fails as invalid
		// credentials, after the current child has already been cleared.
		if (tokenBean == null || !StringUtils.isNotBlank(tokenBean.getAccess_Token()) || !StringUtils.isNotBlank(tokenBean.getOpenId())) {
			throw new ContactLoginException(context, R.string.ex_login_failed_username_or_password_invalide);
		}
		// The previous account's data is cleared only after the new token passes the check, and
		// then that token becomes the default.
		AppContext.getInstance().clearJXTCurrentAccout();
		AppContext.getInstance().setDefaultAuthTokenBean(tokenBean);
		// Only for parent accounts, the first child in the token's child list becomes current; an
		// empty or missing list leaves no current child.
		if ("parent".equals(dto.getRole())) {
			if (!CollectionUtils.isEmpty(tokenBean.getChildOpenInfo())) {
				AppContext.getInstance().setCurrentChild(tokenBean.getChildOpenInfo().get(0));
			}
		}
		// Runs last, once AppContext already holds the new token and child.
		controller.initEClassDatas(dto, tokenBean, username, password);
	}

	@Override
	public String getTicket(String service) throws HttpException {
		// Here initBeans only ensures httpUtils exists; baseUrl and uid are not used.
		initBeans();
		// 读取保存的tgt
		String tgt = TgtManager.getInstance().getTgt();
		// Without a saved TGT no request is made and null is returned.
		if (tgt != null) {
			// The TGT is appended to UrlConfig.GET_TICKET and the service goes in a form-encoded
			// body; the raw reply string is returned as the ticket.
			String url = UrlConfig.GET_TICKET + tgt;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("service", service);
			return httpUtils.post(url, params, PostRequestBuilder.BodyType.form);

		}
		return null;
	}
}
