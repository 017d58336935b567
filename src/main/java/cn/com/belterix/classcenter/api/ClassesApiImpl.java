/*
 * Builds class-center service URLs from the cached base URL and user id, sends them through
 * HttpUtils and returns each reply body as a String. Every method first calls initBeans, then uses
 * doGet, doPost or, for deleteFiles, a direct form post. The varargs methods read fixed positions
 * of str, so callers must pass at least as many values as each method indexes. An HttpException is
 * rewrapped as HttpConnectException; some methods pass the exception itself and others pass only
 * its message.
 */
package cn.com.belterix.classcenter.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.StringUtils;

import com.tools.HttpUtils;

import http.request.PostRequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class ClassesApiImpl implements ClassesApi {

	private HttpUtils httpUtils;
	private String uid;
	private String baseUrl;
	
	private void initBeans(Context context){
		// Fills httpUtils, baseUrl and uid once, on the first call. Later calls keep these values
		// even if the signed-in user changes.
		if(httpUtils == null){
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost() + "services/lexin";
			uid = AppContext.getInstance().getHost().getId();
		}
	}
	

	
	
	@Override
	public String findClassesByUid(Context context,String uids, String version) throws HttpConnectException {
		initBeans(context);
		// The path and the id parameter both use the cached uid. version is added only when it is
		// non-empty.
		String url =  baseUrl + "/teacher/" + uid + "/classes";
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("id", uid);
		if (!StringUtils.isEmpty(version))
			params.put("version", version);
		try {
			return doGet(context, url, params);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}
	
	@Override
	public String getJoinClassString(Context context, String...str) throws HttpConnectException {
		initBeans(context);
		// str[0] and str[1] become the two path segments before /class/list, and no parameters are
		// sent.
		String url =  baseUrl + "/" + str[0] + "/" + str[1] + "/class/list";
		try {
			return doGet(context, url, null);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String getJoinGradeString(Context context, String...str) throws HttpConnectException {
		initBeans(context);
		String url =  baseUrl + "/" + str[0] + "/" + str[1] + "/grade/list";
		try {
			return doGet(context, url, null);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String getJoinLevelString(Context context, String...str) throws HttpConnectException {
		initBeans(context);
		String url =  baseUrl + "/" + str[0] + "/level/list";
		try {
			return doGet(context, url, null);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String JoinClassByCode(Context context, String... str) throws HttpConnectException {
		initBeans(context);
		// str[0] is the class code placed at the end of the path.
		String url =  baseUrl + "/" + uid  + "/json/join/classcode/" + str[0];
		try {
			return doGet(context, url, null);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
		
	}

	@Override
	public String JoinClassById(Context context, String... str) throws HttpConnectException {
		initBeans(context);
		String url =  baseUrl + "/" + uid  + "/json/join/classid/" + str[0];
		Map<String,Object> params = null;
		// cover=1 is added only when str[1] is non-null. str[1] is read either way, so two
		// arguments are required; for example, (id, null) sends no parameters.
		if(str[1] != null){
			params = new HashMap<String, Object>();
			params.put("cover", 1);
		}
		try {
			return doGet(context, url, params);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
		
	}

	@Override
	public String createClass(Context context, String... str) throws HttpConnectException {
		initBeans(context);
		String url =  baseUrl + "/clazz/" + uid + "/create" ;
		Map<String,Object> params = new HashMap<String, Object>();
		// str[0], str[1] and str[2] map to levelId, rxnd and name in the POST form.
		params.put("levelId", str[0]);
		params.put("rxnd", str[1]);
		params.put("name", str[2]);
		try {
			return doPost(context, url, params);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String getClassLevel(Context context, String... str) throws HttpConnectException {
		initBeans(context);
		String url =  baseUrl + "/clazz/" + uid  + "/level" ;
		try {
			return doGet(context, url, null);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String getClassNameByCode(Context context, String... str)
			throws HttpConnectException {
		initBeans(context);
		// str[1] is sent twice, in the path and as classCode, and str[0] leads the path.
		String url =  baseUrl + "/" + str[0]  + "/classcode/" + str[1] + "/info";
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("classCode", str[1]);
		try {
			return doGet(context, url, params);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
	}
	
	@Override
	public String getClassNamesByCode(Context context, String... str)
			throws HttpConnectException {
		initBeans(context);
		String url = baseUrl + "/" + str[0] + "/class/" + str[1] + "/info";
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// str[1] fills both the path segment after /class/ and the phonenumber parameter.
		params.put("phonenumber", str[1]);
		try {
			return doGet(context, url, params);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
	}
	
	@Override
	public String deleteFiles(String resourceModuleIds) throws HttpConnectException {
		initBeans(null);
		String url = baseUrl + "/user/" + uid + "/class/lib/delete";
		Map<String, Object> parm = new HashMap<String, Object>();
		parm.put("resourceModuleIds", resourceModuleIds);
		try {
			// Posts resourceModuleIds as a form body through HttpUtils.post rather than doPost.
			return httpUtils.post(url, parm, PostRequestBuilder.BodyType.form);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
	}
	
	
	
	public String doGet(Context context, String url, Map<String, Object> params)throws HttpException{
		// A null or empty map leaves the URL unchanged. Otherwise formatUrl merges the parameters
		// into it; for example, findClassesByUid adds id and possibly version.
		if(params != null && params.size() > 0) {
			url = HttpUtils.formatUrl(url, params);
		}
		return httpUtils.httpGetForString(context, url);
	}
	
	public String doPost(Context context, String url, Map<String,Object> parm)throws HttpException{
		// Sends parm as the POST parameters with null as the fourth argument, the same overload
		// ActivenessApiImpl uses for its class requests.
		return httpUtils.httpPostForString(context, url, parm, null);
	}

}
