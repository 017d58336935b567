/*
 * Implements the attendance client: each call becomes one HTTP request to the attendance host, and
 * the JSON reply is mapped onto a result bean. The constructor captures the host, the token and
 * the shared HttpUtils bean once, and every method except login reuses them. Reads build a query
 * string with HttpUtils.formatUrl and issue a GET, while writes hand their parameter map to
 * httpPostForString. A reply that is not JSON gives null (or an empty string for sign records).
 * Any failure, including a Gson parse error, is rethrown as HttpConnectException.
 */
package cn.com.belterix.attendance.api;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.attendance.bean.AddAddressResult;
import cn.com.belterix.attendance.bean.AddressResult;
import cn.com.belterix.attendance.bean.ApproveUser;
import cn.com.belterix.attendance.bean.AttendanceUserResult;
import cn.com.belterix.attendance.bean.MaintenanceDetailBean;
import cn.com.belterix.attendance.bean.MaintenanceListBean;
import cn.com.belterix.attendance.bean.MaintenanceStateBean;
import cn.com.belterix.attendance.bean.MaintenanceTypeBean;
import cn.com.belterix.attendance.bean.PostResult;
import cn.com.belterix.attendance.bean.RegistFaceResult;
import cn.com.belterix.attendance.bean.RegistVoiceResult;
import cn.com.belterix.attendance.bean.ServerTimeResult;
import cn.com.belterix.attendance.bean.SignResult;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.pushnotification.PushUtils;
import cn.com.belterix.clover.utils.CustomPrivateKeyCipher;
import cn.com.belterix.contact.bean.ContactDTO;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.HashMap;
import java.util.Map;

public class AttendanceApiImpl implements AttendanceApi {

	/**
	 * Root that each attendance path is appended to, e.g. baseUrl + "/face/who"; login does not
	 * use it.
	 */
	private String baseUrl;
	/**
	 * Sent with every request except login; captured once, so a later reassignment of
	 * Constants.leXueToken does not reach an existing instance.
	 */
	private String token;
	private HttpUtils httpUtils;

	/**
	 * Reads configuration at construction and never refreshes it, so an instance must be created
	 * after the host and token have been set.
	 */
	public AttendanceApiImpl() {
		baseUrl = AccountConfig.INSTANCE.kqHost;
		token = Constants.leXueToken;
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
	}

	/**
	 * GETs /face/who with an empty query map; a body that is not JSON yields null rather than an
	 * exception, so callers must null-check the result.
	 */
	@Override
	public AttendanceUserResult getAttendanceUserWho()
			throws HttpConnectException {
		String url = baseUrl + "/face/who";
		Map<String, Object> params = new HashMap<>();
		url = HttpUtils.formatUrl(url, params);
		String jsonRes;
		try {
			jsonRes = httpUtils
					.httpGetForString(token, AppContext.getInstance(), url);
			// The anonymous TypeToken subclass hands Gson the target type; for a non-generic bean
			// like this it behaves the same as passing the class.
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<AttendanceUserResult>() {
					}.getType()) : null;
		} catch (Exception e) {
			// Transport and parse errors both end here; only the message text from
			// Exceptions.getMessage is passed to HttpConnectException, not the exception object
			// itself.
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * Same GET-and-parse flow as getAttendanceUserWho, against /face/now.
	 */
	@Override
	public ServerTimeResult getAttendanceServerTime()
			throws HttpConnectException {
		String url = baseUrl + "/face/now";
		Map<String, Object> params = new HashMap<>();
		url = HttpUtils.formatUrl(url, params);
		String jsonRes;
		try {
			jsonRes = httpUtils
					.httpGetForString(token, AppContext.getInstance(), url);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<ServerTimeResult>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * GET on /face/locations lists the saved locations; saveLocation POSTs to the same path to add
	 * one.
	 */
	@Override
	public AddressResult getLocationsList() throws HttpConnectException {
		String url = baseUrl + "/face/locations";
		Map<String, Object> params = new HashMap<>();
		url = HttpUtils.formatUrl(url, params);
		String jsonRes;
		try {
			jsonRes = httpUtils
					.httpGetForString(token, AppContext.getInstance(), url);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<AddressResult>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * Uses the general service host from httpUtils.getHost() instead of baseUrl, and sends no
	 * token; the encrypted credentials form the last path segment, and fixed flags go in the
	 * query.
	 */
	@Override
	public ContactDTO login(String username, String passwd)
			throws HttpConnectException {
		Gson gson = new Gson();
		// The host is joined directly to "services/...", so getHost() has to end with a slash; the
		// cipher output is appended without URL encoding.
		String url = httpUtils.getHost() + "services/lexin/login/"
				+ getPrivateCipherAuthKey(gson, username, passwd);
		Map<String, Object> params = new HashMap<String, Object>();
		// These two flags are always sent, and "from" is added only when the build is the DAXING
		// custom version.
		params.put("noSchoolLogin", "true");
		params.put("noVerifyLogin", "true");
		
		if(Constants.SCHOOL_TYPE == CustomVersion.DAXING) {
			params.put("from", "daxing");
		}
		
		// The presence check uses the push registration id, but the value sent is the device
		// token; with no registration id the deviceToken parameter is left out entirely.
		if (!StringUtils.isEmpty(PushUtils.getRegId())) {
			String deviceToken = PushUtils.getDeviceToken();
			params.put("deviceToken", deviceToken);
			LogUtils.d("deviceToken=" + deviceToken);
		}
		url = HttpUtils.formatUrl(url, params);
		String jsonRes;
		try {
			// This overload takes no token, unlike every other request in the class.
			jsonRes = httpUtils.httpGetForString(AppContext.getInstance(), url);
			return StringUtils.isJson(jsonRes) ? (ContactDTO) gson.fromJson(
					jsonRes, new TypeToken<ContactDTO>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * 封装自定方式加密后的用户名密码
	 * 
	 * @param gson
	 * @param username
	 * @param passwd
	 * @return
	 */
	private String getPrivateCipherAuthKey(Gson gson, String username,
			String passwd) {
		// The ciphertext covers a JSON object built from this map, e.g.
		// {"username":"u","password":"p"}; a new cipher instance is made on each call.
		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("username", username);
		userMap.put("password", passwd);
		String userString = gson.toJson(userMap);
		return new CustomPrivateKeyCipher().encrypt(userString);
	}

	/**
	 * Unlike the other reads, this returns the raw JSON text rather than a bean, and an empty
	 * string rather than null when the reply is not JSON, so callers parse it themselves and test
	 * for emptiness.
	 */
	@Override
	public String getSignRecords(String date) throws HttpConnectException {
		String url = baseUrl + "/face/teacher/records";
		Map<String, Object> params = new HashMap<>();
		// The caller's day string goes out under the query key "date".
		params.put("date", date);
		url = HttpUtils.formatUrl(url, params);
		String jsonRes;
		try {
			jsonRes = httpUtils
					.httpGetForString(token, AppContext.getInstance(), url);
			return StringUtils.isJson(jsonRes) ? jsonRes : "";
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * POSTs a new location to the path that getLocationsList reads; lng and lat are boxed as
	 * Doubles and range as an Integer, and no range check is made here, so zero or negative values
	 * reach the server unchanged.
	 */
	@Override
	public AddAddressResult saveLocation(String name, double lng, double lat,
			int range) throws HttpConnectException {
		String url = baseUrl + "/face/locations";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("range", range);
		String jsonRes;
		try {
			jsonRes = httpUtils.httpPostForString(token,
					AppContext.getInstance(), url, params);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<AddAddressResult>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public AddAddressResult deleteLocation(String locationId)
			throws HttpConnectException {
		// The id is joined into the path, e.g. "42" gives baseUrl/face/locations/42/remove; a null
		// id becomes the literal segment "null". The empty map is posted because the path alone
		// identifies the target.
		String url = baseUrl + "/face/locations" + "/" + locationId
				+ "/remove";
		HashMap<String, Object> params = new HashMap<String, Object>();
		String jsonRes;
		try {
			jsonRes = httpUtils.httpPostForString(token,
					AppContext.getInstance(), url, params);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<AddAddressResult>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * Posts only the faceId under the current token; no image data passes through this method.
	 */
	@Override
	public RegistFaceResult faceCollect(String faceId)
			throws HttpConnectException {
		String url = baseUrl + "/face/teacher/collect";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("faceId", faceId);
		String jsonRes;
		try {
			jsonRes = httpUtils.httpPostForString(token,
					AppContext.getInstance(), url, params);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<RegistFaceResult>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * Same shape as faceCollect, posting voiceId to the voice collection path.
	 */
	@Override
	public RegistVoiceResult voiceCollect(String voiceId)
			throws HttpConnectException {
		String url = baseUrl + "/face/voice/teacher/collect";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("voiceId", voiceId);
		String jsonRes;
		try {
			jsonRes = httpUtils.httpPostForString(token,
					AppContext.getInstance(), url, params);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<RegistVoiceResult>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * Records a sign-in at the given coordinates with mode choosing the sign type; desc is put
	 * even when null or empty, unlike the optional fields of the approval calls.
	 */
	@Override
	public SignResult sign(String desc, double lng, double lat, int mode)
			throws HttpConnectException {
		String url = baseUrl + "/face/teacher/sign";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("desc", desc);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("mode", mode);
		String jsonRes;
		try {
			jsonRes = httpUtils.httpPostForString(token,
					AppContext.getInstance(), url, params);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<SignResult>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public MaintenanceStateBean getCurrWorkFlow(String date, String type)
			throws HttpConnectException {
		String url = baseUrl + "/getCurrWorkFlow";
		Map<String, Object> params = new HashMap<>();
		// The date argument is sent under the query key "day", next to type.
		params.put("day", date);
		params.put("type", type);
		url = HttpUtils.formatUrl(url, params);
		String jsonRes;
		try {
			jsonRes = httpUtils
					.httpGetForString(token, AppContext.getInstance(), url);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<MaintenanceStateBean>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * Shares the day/type query and the MaintenanceStateBean reply with getCurrWorkFlow, but asks
	 * /canLeave whether the user may apply.
	 */
	@Override
	public MaintenanceStateBean getCanLeave(String date, String type)
			throws HttpConnectException {
		String url = baseUrl + "/canLeave";
		Map<String, Object> params = new HashMap<>();
		params.put("day", date);
		params.put("type", type);
		url = HttpUtils.formatUrl(url, params);
		String jsonRes;
		try {
			jsonRes = httpUtils
					.httpGetForString(token, AppContext.getInstance(), url);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<MaintenanceStateBean>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public MaintenanceTypeBean getMaintenanceTypeList(String status)
			throws HttpConnectException {
		String url = baseUrl + "/maintainList";
		Map<String, Object> params = new HashMap<>();
		// status is always put, even when null; whether a null value shows up in the query depends
		// on formatUrl.
		params.put("status", status);
		url = HttpUtils.formatUrl(url, params);
		String jsonRes;
		try {
			jsonRes = httpUtils
					.httpGetForString(token, AppContext.getInstance(), url);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<MaintenanceTypeBean>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public ApproveUser getStartUserIds() throws HttpConnectException {
		String url = baseUrl + "/startUserIds";
		Map<String, Object> params = new HashMap<>();
		ApproveUser bean = null;
		// formatUrl is called with a null map here; on a reply that is not JSON the method returns
		// bean, which is null.
		url = HttpUtils.formatUrl(url, null);
		String jsonRes;
		try {
			jsonRes = httpUtils
					.httpGetForString(token, AppContext.getInstance(), url);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<ApproveUser>() {
					}.getType()) : bean;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public PostResult postMyException(String date, String bz,
			String nextUserId, String typeId, String defendType)
			throws HttpConnectException {
		// POSTs the correction request to /myException, the path getMyException reads with GET;
		// date, nextUserId, typeId and defendType are always put even if null, and only the remark
		// bz is dropped when empty.
		String url = baseUrl + "/myException";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("date", date);
		params.put("nextUserId", nextUserId);
		params.put("typeId", typeId);
		params.put("defendType", defendType);
		if (StringUtils.isNotEmpty(bz)) {
			params.put("bz", bz);
		}
		String jsonRes;
		try {
			jsonRes = httpUtils.httpPostForString(token,
					AppContext.getInstance(), url, params);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<PostResult>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}

	}

	@Override
	public MaintenanceListBean getMyException(String typeId, String defendType,
			String state, String dateStart, String dateEnd, String page,
			String row) throws HttpConnectException {
		String url = baseUrl + "/myException";
		// Each filter is optional: a null or empty argument is left out of the query instead of
		// being sent blank. page and row stay strings and are neither parsed nor checked here.
		Map<String, Object> params = new HashMap<String, Object>();
		if (StringUtils.isNotEmpty(typeId)) {
			params.put("typeId", typeId);
		}
		if (StringUtils.isNotEmpty(defendType)) {
			params.put("defendType", defendType);
		}
		if (StringUtils.isNotEmpty(state)) {
			params.put("state", state);
		}
		if (StringUtils.isNotEmpty(dateStart)) {
			params.put("dateStarrt", dateStart);
		}
		if (StringUtils.isNotEmpty(dateEnd)) {
			params.put("dateEnd", dateEnd);
		}
		if (StringUtils.isNotEmpty(page)) {
			params.put("page", page);
		}
		if (StringUtils.isNotEmpty(row)) {
			params.put("row", row);
		}
		url = HttpUtils.formatUrl(url, params);
		String jsonRes;
		try {
			jsonRes = httpUtils
					.httpGetForString(token, AppContext.getInstance(), url);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<MaintenanceListBean>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public MaintenanceDetailBean getExceptionDetail(String exceptionId)
			throws HttpConnectException {
		// The id becomes a path segment, e.g. "7" gives baseUrl/exception/7, so a null id yields
		// the literal segment "null".
		String url = baseUrl + "/exception" + "/"
				+ exceptionId;
		MaintenanceDetailBean bean = null;
		url = HttpUtils.formatUrl(url, null);
		String jsonRes;
		try {
			jsonRes = httpUtils
					.httpGetForString(token, AppContext.getInstance(), url);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<MaintenanceDetailBean>() {
					}.getType()) : bean;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public MaintenanceListBean getMyApprovalList(String typeId,
			String defendType, String dateStart, String dateEnd,
			String approveState, String page, String row)
			throws HttpConnectException {
		// Reads /myApproval with GET, filtering the same way as getMyException: any null or empty
		// argument, including approveState, is left out.
		String url = baseUrl + "/myApproval";
		Map<String, Object> params = new HashMap<String, Object>();
		if (StringUtils.isNotEmpty(typeId)) {
			params.put("typeId", typeId);
		}
		if (StringUtils.isNotEmpty(defendType)) {
			params.put("defendType", defendType);
		}
		if (StringUtils.isNotEmpty(dateStart)) {
			params.put("dateStarrt", dateStart);
		}
		if (StringUtils.isNotEmpty(dateEnd)) {
			params.put("dateEnd", dateEnd);
		}
		if (StringUtils.isNotEmpty(approveState)) {
			params.put("approveState", approveState);
		}
		if (StringUtils.isNotEmpty(page)) {
			params.put("page", page);
		}
		if (StringUtils.isNotEmpty(row)) {
			params.put("row", row);
		}
		url = HttpUtils.formatUrl(url, params);
		String jsonRes;
		try {
			jsonRes = httpUtils
					.httpGetForString(token, AppContext.getInstance(), url);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<MaintenanceListBean>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public ApproveUser getAppeovalUserIds(String taskId)
			throws HttpConnectException {
		String url = baseUrl + "/appeovalUserIds";
		Map<String, Object> params = new HashMap<>();
		// taskId is always sent; the reply reuses the ApproveUser bean that getStartUserIds
		// returns, here for one task.
		params.put("taskId", taskId);
		url = HttpUtils.formatUrl(url, params);
		String jsonRes;
		try {
			jsonRes = httpUtils
					.httpGetForString(token, AppContext.getInstance(), url);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<ApproveUser>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public PostResult postMyApproval(String id, String status, String bz,
			String nextUserId) throws HttpConnectException {
		// POSTs to /myApproval, the path getMyApprovalList reads with GET. Unlike postMyException,
		// every field here is dropped when empty, including id, so an empty id reaches the server
		// as a missing parameter rather than a blank one.
		String url = baseUrl + "/myApproval";
		Map<String, Object> params = new HashMap<String, Object>();
		if (StringUtils.isNotEmpty(id)) {
			params.put("id", id);
		}
		if (StringUtils.isNotEmpty(nextUserId)) {
			params.put("nextUserId", nextUserId);
		}
		if (StringUtils.isNotEmpty(status)) {
			params.put("status", status);
		}
		if (StringUtils.isNotEmpty(bz)) {
			params.put("bz", bz);
		}
		String jsonRes;
		try {
			jsonRes = httpUtils.httpPostForString(token,
					AppContext.getInstance(), url, params);
			return StringUtils.isJson(jsonRes) ? new Gson().fromJson(jsonRes,
					new TypeToken<PostResult>() {
					}.getType()) : null;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
}
