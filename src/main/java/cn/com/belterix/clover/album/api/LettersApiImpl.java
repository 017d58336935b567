/*
 * Fetches the current user's in-site letter list as a raw string. loadLetters loads the HttpUtils
 * bean, base URL and uid through initBeans, builds the list URL and query fields, and issues a GET
 * through doGet with the application context.
 */
package cn.com.belterix.clover.album.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：站内信接口实现类
 */
public class LettersApiImpl implements LettersApi {

	private HttpUtils mHttpUtils;
	private String 	 mBaseUrl;
	private String   mUid;

	@Override
	public String loadLetters(int page, int limit, int readed) throws HttpException {
		initBeans(AppContext.getInstance());
		String url = mBaseUrl + "/pm/get/"+ mUid + "/list";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", mUid);
		params.put("page", page);
		params.put("limit", limit);
		// A negative readed (for example the default -1) leaves the filter out. A value of 0 or
		// more is sent as given.
		if(readed > -1) {
			params.put("readed", readed);
		}
		return doGet(AppContext.getInstance(), url, params);
	}
	
	/**
	 * Loads on the first call only; mUid then stays fixed for this instance.
	 */
	private void initBeans(Context context) {
		if(mHttpUtils == null) {
			mHttpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			mBaseUrl = mHttpUtils.getHost() + "services/lexin";
			mUid = AppContext.getInstance().getHost().getId();
		}
	}
	
	public String doGet(Context context, String url, Map<String, Object> params) throws HttpException {

		if (params != null && params.size() > 0) {
			url = HttpUtils.formatUrl(url, params);
		}
		return mHttpUtils.httpGetForString(context, url);
	}
}
