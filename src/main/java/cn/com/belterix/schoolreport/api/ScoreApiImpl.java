/*
 * Builds GET requests for class exam lists, single exam scores and class member lists, and returns
 * each response body as a string. Every public method first calls initBeans. That call lazily
 * fetches the shared HttpUtils bean and derives the base URL and user id. doGet then attaches any
 * query parameters and performs the request.
 */
package cn.com.belterix.schoolreport.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ScoreApiImpl implements ScoreApi {

	private String baseUrl, uid;
	private HttpUtils httpUtils;
	
	/**
	 * Guarded by httpUtils being null, so baseUrl and uid keep the values read on the first call.
	 */
	private void initBeans() {
		if(httpUtils==null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost() +"services/lexin/clazz/";
			uid = AppContext.getInstance().getHost().getId();
		}
	}
	
	@Override
	public String loadExamResults(String... args) throws HttpException {
		initBeans();
		
		Map<String, Object> map = new HashMap<String, Object>();
		// args needs at least three entries here; a null class id is simply left out of the query.
		if(args[0]!=null) map.put("classId", args[0]);
		map.put("page", args[1]);
		map.put("limit", args[2]);
		
		return doGet(baseUrl + uid + "/exam/list", map);
	}

	@Override
	public String loadScore(Context context, String... args) throws HttpException {
		initBeans();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", args[0]);
		map.put("id", args[1]);
		if(args[2]!=null) map.put("studentUid", args[2]);
		
		// The class id and exam id go into both the path and the query; studentUid is added only
		// when args[2] is not null.
		return doGet(baseUrl + uid + "/exam/"+args[0]+"/view/"+args[1], map);
	}

	@Override
	public String loadClassMembers(Context context, String id) throws HttpException {
		initBeans();
		
		 return doGet(baseUrl + id + "/members", null);
	}

	private String doGet(String url, Map<String, Object> map) throws HttpException {
		// A null or empty map leaves the URL untouched, as loadClassMembers relies on.
		if(map!=null && map.size()>0) {
			url = HttpUtils.formatUrl(url, map);
		}
		return httpUtils.httpGetForString(url);
	}
}
