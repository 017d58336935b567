/*
 * Calls the class-activeness web service and turns each JSON reply into a result object with Gson.
 * Every public method first runs initBeans, which on its first call fetches the shared HttpUtils
 * bean and caches the service base URL and the signed-in user's id. Three requests are POSTs with
 * form parameters, and the rank request is a GET built with formatUrl. An HttpException is
 * rethrown as HttpConnectException with its message. Any other exception, parse errors included,
 * becomes HttpConnectException with the Exceptions.getMessage text.
 */
package cn.com.belterix.classcenter.api;

import android.content.Context;

import cn.com.belterix.classcenter.active.ActivenessClassItem;
import cn.com.belterix.classcenter.active.ActivenessMyClassesResult;
import cn.com.belterix.classcenter.active.ActivenessPowerResult;
import cn.com.belterix.classcenter.active.ActivenessRankResult;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.HashMap;
import java.util.Map;

/**
 * 活跃度Api实现类
 */
public class ActivenessApiImpl implements ActivenessApi {
	private HttpUtils httpUtils;
	private String uid;
	private String baseUrl;
	
	private void initBeans(Context context){
		// The body runs only while httpUtils is null, so uid and baseUrl keep the values from the
		// first call.
		if(httpUtils == null){
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost() + "services/lexin";
			uid = AppContext.getInstance().getHost().getId();
		}
	}

	@Override
	public ActivenessMyClassesResult getMyClassActvnsInfo() throws HttpConnectException {
		initBeans(AppContext.getInstance());
		ActivenessMyClassesResult result = new ActivenessMyClassesResult();
		String url = baseUrl + "/cs/week/class/support";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("schoolId", AppContext.getInstance().getHost().getSchoolId());
		
		try {
			String json = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
			// A reply that StringUtils.isJson rejects is not parsed, and the empty default result
			// is returned instead of an error.
			if (StringUtils.isJson(json)) {
				Gson gson = new Gson();
				result = gson.fromJson(json, new TypeToken<ActivenessMyClassesResult>(){}.getType());
			}
			return result;
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	

	@Override
	public ActivenessClassItem powerClassActvns(String classId) throws HttpConnectException {
		initBeans(AppContext.getInstance());
		ActivenessClassItem result = new ActivenessClassItem();
		String schoolId = AppContext.getInstance().getHost().getSchoolId();
		// classId goes into both the URL path and the form parameters.
		String url = httpUtils.getHost() +"services/lexin" + "/cs/"+classId+"/support";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		params.put("uid", uid);
		params.put("schoolId", schoolId);
		try {
			String json = httpUtils.httpPostForString(AppContext.getInstance(), url, params, null);
			Gson gson = new Gson();
			result = gson.fromJson(json, new TypeToken<ActivenessClassItem>(){}.getType());
			// Percent is copied back through setPrecent, and classId is stored as a long, only for
			// a successful reply. A non-numeric classId makes Long.parseLong throw, and the last
			// catch turns that into HttpConnectException.
			if (result.getSuccess()) {
				if (result.getPercent() != null) {
					result.setPrecent(result.getPercent());
				}
				
				result.setClassId(Long.parseLong(classId));
			}
			return result;
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public ActivenessPowerResult getClassPowerDetail(
			long classId, long dayTime) throws HttpConnectException {
		initBeans(AppContext.getInstance());
		ActivenessPowerResult result = new ActivenessPowerResult();
		String url = httpUtils.getHost() +"services/lexin" + "/cs/"+classId+"/date/support/detail";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		// dayTime is sent unchanged as date; the week detail screen passes epoch seconds.
		params.put("date", dayTime);
		try {
			String json = httpUtils.httpPostForString(AppContext.getInstance(), url, params, null);
			Gson gson = new Gson();
			// Gson yields null for an empty body, and the detail screen's onSuccess ignores a null
			// result.
			result = gson.fromJson(json, new TypeToken<ActivenessPowerResult>(){}.getType());
			return result;
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public ActivenessRankResult getActvnsRank(Integer page, Integer limit)
			throws HttpConnectException {
		initBeans(AppContext.getInstance());
		ActivenessRankResult result = new ActivenessRankResult();
		String schoolId = AppContext.getInstance().getHost().getSchoolId();
		String url = httpUtils.getHost() +"services/lexin" + "/cs/"+schoolId+"/last/week/roll";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("schoolId", schoolId);
		params.put("page", page);
		params.put("limit", limit);
		try {
			// HttpUtils.formatUrl combines schoolId, page and limit with the URL before the GET;
			// schoolId is also part of the path.
			String url1 = HttpUtils.formatUrl(url, params);
			String json = httpUtils.httpGetForString(AppContext.getInstance(), url1);
			Gson gson = new Gson();
			result = gson.fromJson(json, new TypeToken<ActivenessRankResult>(){}.getType());
			return result;
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

}
