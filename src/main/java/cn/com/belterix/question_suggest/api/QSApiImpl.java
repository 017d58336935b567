/*
 * Talks to the feedback service over HTTP for the four QSApi calls: two GETs that fetch suggestion
 * and problem content, a file upload, and a feedback submit. Every call targets the same base URL
 * and names the operation it wants through a "method" parameter plus a fixed "version". The
 * response string is then turned into a bean with Gson. Any failure, whether network or parsing,
 * is rethrown as HttpConnectException, so callers handle one checked type.
 */
package cn.com.belterix.question_suggest.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.question_suggest.bean.QSQuestionFeedbackBean;
import cn.com.belterix.question_suggest.bean.QSSubmitBean;
import cn.com.belterix.question_suggest.bean.QSSuggestBean;
import cn.com.belterix.question_suggest.bean.QSUploadBean;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class QSApiImpl implements QSApi {
	/**
	 * Shared HTTP helper, fetched from BeanFactoryProxy under the name "httpUtils" when the object
	 * is built; every request goes through it.
	 */
	private HttpUtils httpUtils;
	private String baseUrl;
	private String token;
	
	/**
	 * Sent as the "version" parameter on every request made by this class.
	 */
	public  static final String versionName = "1.0";
	public QSApiImpl(){
		baseUrl = "http://api.qs-service.example/api-feedback-svc";
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
	}

	@Override
	public QSSuggestBean getSuggest() throws HttpConnectException {
		String url = baseUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "suggestions");
		params.put("version", versionName);
		// The GET calls fold their parameters into the URL through formatUrl, for example
		// method=suggestions and version=1.0. The POST calls below pass them to the helper
		// alongside the bare base URL instead.
		url = HttpUtils.formatUrl(url, params);
		try {

			String json = httpUtils.httpGetForString(AppContext.getInstance(), url);
			QSSuggestBean result = null;
			Gson gson = null;
			Type type = null;
			// A body that StringUtils.isJson rejects yields null rather than an exception, so
			// callers must treat a null result as "no content".
			if(StringUtils.isJson(json)) {
				gson = new Gson();
				type = new TypeToken<QSSuggestBean>() {}.getType();
				result = gson.fromJson(json, type);
			}
			return result;
		} catch (Exception e) {
			// The caught exception is kept as the cause here, whereas the two POST methods pass on
			// only the text from Exceptions.getMessage.
			throw new HttpConnectException(e);
		}
	}

	@Override
	public QSQuestionFeedbackBean getQuestionFeedback()
			throws HttpConnectException {
		String url = baseUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "problems");
		params.put("version", versionName);
		url = HttpUtils.formatUrl(url, params);
		try {

			String json = httpUtils.httpGetForString(AppContext.getInstance(), url);
			QSQuestionFeedbackBean result = null;
			Gson gson = null;
			Type type = null;
			// Same rule as getSuggest: non-JSON text gives a null bean, and any exception becomes
			// HttpConnectException.
			if(StringUtils.isJson(json)) {
				gson = new Gson();
				type = new TypeToken<QSQuestionFeedbackBean>() {}.getType();
				result = gson.fromJson(json, type);
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public QSUploadBean postUpload(final Context mContext,
			LinkedHashMap<String, File> files, LinkedList<String> fileNames)
			throws HttpConnectException {
		String url = baseUrl;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "upload");
		params.put("version", versionName);
		try {
			// The method and version parameters go with the files and fileNames into the POST. The
			// passed-in context is used here rather than AppContext.
			String json = httpUtils.httpPostForString(mContext, url, params, files, fileNames);
			QSUploadBean result = null;
			Gson gson = null;
			if(StringUtils.isJson(json)) {
				gson = new Gson();
				result = gson.fromJson(json, QSUploadBean.class);
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public QSSubmitBean postFeedback(Map<String, Object> param)
			throws HttpConnectException {
		String url = baseUrl;
		// These puts write into the caller's own map. After the call, that map holds method and
		// version, overwriting any keys of those names it already had.
		param.put("method", "feedback");
		param.put("version", versionName);
		String json;
		try {
			json = httpUtils.httpPostForString(url, param);
			QSSubmitBean result = null;
			Gson gson = null;
			Type type = null;
			// There is no isJson check on this path, so a body that Gson cannot parse ends up in
			// the catch as an HttpConnectException.
			gson = new Gson();
			type = new TypeToken<QSSubmitBean>() {}.getType();
			result = gson.fromJson(json, type);
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

}
