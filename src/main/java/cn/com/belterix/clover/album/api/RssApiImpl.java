/*
 * Reads the user's RSS subscription list and the content of one feed, and turns the JSON into
 * model objects with Gson. Both methods load the HttpUtils bean, base URL and uid through
 * initBeans, fetch a string over GET, and parse it only when StringUtils.isJson accepts it. If it
 * does not, they return an empty list or a fresh empty RssContentDTO instead of null.
 */
package cn.com.belterix.clover.album.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.RssContentDTO;
import cn.com.belterix.clover.manager.dto.RssItem;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RssApiImpl implements RssApi {

	private HttpUtils mHttpUtils;
	private String mBaseUrl;
    private String mUid;

    private void initBeans(Context context) {
		if (mHttpUtils == null) {
			mHttpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			mBaseUrl = mHttpUtils.getHost() + "services/lexin";
            mUid    = AppContext.getInstance().getHost().getId();
		}
	}

	/**
	 * 解析RSSList
	 */
	@Override
	public List<RssItem> getRssList() throws HttpConnectException {
		initBeans(AppContext.getInstance());
		List<RssItem> list = new ArrayList<RssItem>();
		try {
			String url = mBaseUrl  + "/rss/"+ mUid +"/list";
			String resultString = mHttpUtils.httpGetForString(AppContext.getInstance(), url);
			Gson gson = new Gson();
			if (StringUtils.isJson(resultString)) {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// RssItem objects rather than generic maps.
				Type type = new TypeToken<List<RssItem>>(){}.getType();
				list = gson.fromJson(resultString, type);
			}
		} catch (HttpException e) {
			// Only HttpException is wrapped, with its cause kept. Gson's unchecked parse errors
			// pass through unwrapped.
			throw new HttpConnectException(e);
		}
		return list;
	}

	/**
	 * 解析具体的RSS消息数据
	 */
	@Override
	public RssContentDTO getRssContentList(String rssId)
			throws HttpConnectException {
		initBeans(AppContext.getInstance());
		RssContentDTO rssContentList = new RssContentDTO();
		try {
			String url = mBaseUrl + "/rss/"+ rssId +"/content/list";
			String resultString = mHttpUtils.httpGetForString(AppContext.getInstance(), url);
			if(!StringUtils.isEmpty(resultString)){
				// Removes every control character, including newlines and tabs, so a body with raw
				// line breaks inside string values can still pass the JSON check and parse.
				resultString = resultString.toString().replaceAll("\\p{Cntrl}", "");
			}
			Gson gson = new Gson();
			if (StringUtils.isJson(resultString)) {
				Type type = new TypeToken<RssContentDTO>() {
				}.getType();
				rssContentList = gson.fromJson(resultString, type);
			}
		} catch (Exception e) {
			// Catches everything, parse errors included, but keeps only the message text and not
			// the cause.
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return rssContentList;
	}
	
}
