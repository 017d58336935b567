/*
 * Builds and sends the user-space requests: praise user lists, a user's feed, profile info,
 * updating the user's status text and decoration info. Each public call first runs initBeans,
 * which resolves the shared HttpUtils, the base URL and the current user id once per instance and
 * then reuses them. GET calls add their parameter map to the URL through doGet, and updateSign
 * posts its map through doPost. Each HttpException is wrapped in an HttpConnectException for the
 * caller.
 */
package cn.com.belterix.tweet;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class QzoneApiImpl implements QzoneApi{

	private HttpUtils httpUtils;
	private String baseUrl;
	private String uid;
	
	@Override
	public String findUserList(Context ctx, String... params) throws HttpConnectException {
		initBeans(ctx);
		String url = baseUrl + "/"+uid+"/praise/"+params[0]
					+"/"+params[1]+"/users";
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("page", params[2]);
		m.put("limit", params[3]);
		try {
			return doGet(ctx, url, m);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String findUserLiveInfos(Context ctx, String... params) throws HttpConnectException {
		initBeans(ctx);
		String url = baseUrl + "/user/"+uid+"/space/"+params[0]
					+"/feed/list";
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("uid", uid);
		m.put("suid", params[0]);
		m.put("page", params[1]);
		m.put("limit", params[2]);
		m.put("noHtml", 1);
		try {
			return doGet(ctx, url, m);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String findProfile(Context ctx, String... params) throws HttpConnectException {
		initBeans(ctx);
		Map<String, Object> m = new HashMap<String, Object>();
		String uId = uid;
		String suid = params[0];
		boolean change = false;
		// The second parameter is optional. If it parses as true, the request adds
		// usertype=schoolUserId. Any other text, including "yes", parses as false.
		if(params.length > 1){
			change = Boolean.parseBoolean(params[1]);
		}
		if(change){
			m.put("usertype", "schoolUserId");
		}
		String url = baseUrl + "/user/"+uId+"/space/"+params[0]+"/info";
		m.put("uid", uId);
		m.put("suid", suid);
		try {
			return doGet(ctx, url, m);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String updateSign(Context ctx, String... params) throws HttpConnectException {
		initBeans(ctx);
		String url = baseUrl + "/user/"+uid+"/update/status";
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("uid", uid);
		m.put("text", params[0]);
		try {
			return doPost(ctx, url, m);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String findHonour(Context ctx, String... params) throws HttpConnectException {
		initBeans(ctx);
		String url = baseUrl + "/user/"+uid+"/space/"+params[0]+"/decoration";
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("uid", uid);
		m.put("suid", params[0]);
		try {
			return doGet(ctx, url, m);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}
	
	/**
	 * Runs only while httpUtils is null. After the first call, baseUrl and uid stay fixed for the
	 * life of this object, even if the logged-in host changes.
	 */
	private void initBeans(Context ctx){
		if(httpUtils == null){
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost()+"services/lexin";
			uid = AppContext.getInstance().getHost().getId();
		}
	}

	/**
	 * An empty or null map leaves the URL as given. Otherwise HttpUtils.formatUrl combines the map
	 * with the URL before the request.
	 */
	public String doGet(Context ctx, String url, Map<String, Object> m) throws HttpException {
		if(m != null && m.size() > 0){
			url = HttpUtils.formatUrl(url, m);
		}
		return httpUtils.httpGetForString(ctx, url);
	}
	
	/**
	 * Passes the map straight to httpPostForString, with null as the last argument.
	 */
	public String doPost(Context ctx, String url, Map<String, Object> m) throws HttpException {
		return httpUtils.httpPostForString(ctx, url, m, null);
	}
}
