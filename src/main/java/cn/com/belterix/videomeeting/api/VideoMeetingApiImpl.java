/*
 * Implements the meeting calls as synchronous HTTP POSTs through a shared HttpUtils bean, each to
 * a path under the user's meeting resource. Every method first resolves the bean and base URL
 * lazily, then builds a parameter map and posts it. The reply is parsed with Gson only when it
 * looks like JSON. Transport failures surface as HttpConnectException, and a reply that is not
 * JSON yields an empty, default-constructed result.
 */
package cn.com.belterix.videomeeting.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.videomeeting.bean.VideoMeetingCreateResult;
import cn.com.belterix.videomeeting.bean.VideoMeetingOperateResult;
import cn.com.belterix.videomeeting.bean.VideoMeetingRegistResult;
import cn.com.belterix.videomeeting.bean.VideoMeetingResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoMeetingApiImpl implements VideoMeetingApi{

	/**
	 * Derived once from the host; for example, a host of H/ gives H/services/lexin. It is set
	 * together with httpUtils, so a non-null httpUtils means baseUrl is ready.
	 */
	private String baseUrl;
	private HttpUtils httpUtils;

	/**
	 * Runs before each request. Only the first call, made while httpUtils is still null, fetches
	 * the bean and computes baseUrl, so later calls do nothing.
	 */
	private void initBeans(Context context) {
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost()+"services/lexin";
		}
	}

	@Override
	public VideoMeetingResult getMeetings(String userId,int page, int limit) throws HttpConnectException {
		initBeans(AppContext.getInstance());
		// Default value kept when the reply is not JSON, so callers get an empty object rather
		// than null.
		VideoMeetingResult  result = new VideoMeetingResult();
		try {
			// For user id u1 this posts to baseUrl/meeting/u1/getMeetings; the user id is placed
			// into the path as-is.
			String s_url= baseUrl + "/meeting/"+ userId + "/getMeetings";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("page", page);
			params.put("limit", limit);
			String json = httpUtils.httpPostForString(AppContext.getInstance(), s_url, params);
			Gson gson = new Gson();
			// The TypeToken gives Gson the concrete target type. A reply that fails isJson leaves
			// the empty default in place.
			result = StringUtils.isJson(json) ? gson.fromJson(json, new TypeToken<VideoMeetingResult>(){}.getType()) : result;
		} catch (HttpException e) {
			 // Wraps the library HttpException so callers only handle HttpConnectException.
			 throw new HttpConnectException(e);
		}
		return result;
	}

	@Override
	public VideoMeetingRegistResult registMeeting(String userId, int dtype) throws HttpConnectException {
		initBeans(AppContext.getInstance());
	  	VideoMeetingRegistResult  result = new VideoMeetingRegistResult();
		try {
			// Posts to baseUrl/meeting/{userId}/init with dtype as the only form value.
			String s_url= baseUrl + "/meeting/"+ userId + "/init";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dtype", dtype);
			String json = httpUtils.httpPostForString(AppContext.getInstance(), s_url, params);
			Gson gson = new Gson();
			result = StringUtils.isJson(json) ? gson.fromJson(json, new TypeToken<VideoMeetingRegistResult>(){}.getType()) : result;
		} catch (HttpException e) {
			 throw new HttpConnectException(e);
		}
		return result;
	}

	@Override
	public VideoMeetingCreateResult createMeeting(String userId,
			String title, int number, int duration, String participant)
			throws HttpConnectException {
		initBeans(AppContext.getInstance());
		VideoMeetingCreateResult  result = new VideoMeetingCreateResult();
		try {
			// All four values go into the form body, and participant is sent as a single string in
			// whatever format the caller built.
			String s_url= baseUrl + "/meeting/"+ userId + "/create";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("title", title);
			params.put("number", number);
			params.put("duration", duration);
			params.put("participant", participant);
			String json = httpUtils.httpPostForString(AppContext.getInstance(), s_url, params);
			Gson gson = new Gson();
			result = StringUtils.isJson(json) ? gson.fromJson(json, new TypeToken<VideoMeetingCreateResult>(){}.getType()) : result;
		} catch (HttpException e) {
			 throw new HttpConnectException(e);
		}
		return result;
	}

	@Override
	public VideoMeetingOperateResult operateMeeting(String userId,
			String meetingId, int state) throws HttpConnectException {
		initBeans(AppContext.getInstance());
		VideoMeetingOperateResult  result = new VideoMeetingOperateResult();
		try {
			// The meeting id is a path segment after the user id, as in
			// baseUrl/meeting/u1/m9/updateMeetingState.
			String s_url= baseUrl + "/meeting/"+ userId + "/" + meetingId  + "/updateMeetingState";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("state", state);
			String json = httpUtils.httpPostForString(AppContext.getInstance(), s_url, params);
			Gson gson = new Gson();
			result = StringUtils.isJson(json) ? gson.fromJson(json, new TypeToken<VideoMeetingOperateResult>(){}.getType()) : result;
		} catch (HttpException e) {
			 throw new HttpConnectException(e);
		}
		return result;
	}

	@Override
	public VideoMeetingOperateResult checkCanCreateMeeting(String userId) throws HttpConnectException {
		initBeans(AppContext.getInstance());
		VideoMeetingOperateResult  result = new VideoMeetingOperateResult();
		try {
			String s_url= baseUrl + "/meeting/"+ userId  + "/isCanCreateMeeting";
			// The empty map still produces a POST, and the user id in the path is the only input.
			HashMap<String, Object> params = new HashMap<String, Object>();
			String json = httpUtils.httpPostForString(AppContext.getInstance(), s_url, params);
			Gson gson = new Gson();
			result = StringUtils.isJson(json) ? gson.fromJson(json, new TypeToken<VideoMeetingOperateResult>(){}.getType()) : result;
		}catch (HttpException e) {
			throw new HttpConnectException(e);
		}
		return result;
	}

}
