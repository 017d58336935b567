/*
 * Builds the course requests under a base path derived from the host and runs them asynchronously
 * through OkHttpUtils. Each method returns the request and hands the result to the caller's
 * callback. Each method first calls initResources, which fills the host helper, base URL and user
 * id shared by all the requests.
 */
package cn.com.belterix.xiaona.api;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.homework.bean.BookBean;

import com.tools.HttpUtils;

import http.OkHttpUtils;
import http.WebCallback;
import http.request.OkRequest;

import java.util.List;

public class XiaoNaApiImpl implements XiaoNaApi {
	private HttpUtils httpUtils;
	private String baseUrl;
	private String uid;

	private void initResources() {
		// The guard lets the setup run only once per instance, so the uid cached here stays the
		// same even if the host changes later.
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			// Paths are appended straight after the host string, which gives
			// <host>services/lexin/spoken/<uid>/get/course for getBookList.
			baseUrl = httpUtils.getHost() + "services/lexin";
			uid = AppContext.getInstance().getHost().getId();
		}
	}

	@Override
	public OkRequest<MsgResult> addCourse(String bookCode, String name,
			String bookResUrl, String logoUrl, String totalCourseCount,
			String totalLearning, WebCallback<MsgResult> callback) {
		initResources();
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("/spoken/").append(uid).append("/save/course");
		// The uid goes both into the path and into a form parameter, and logoUrl is sent under the
		// name coverUrl.
		return OkHttpUtils.<MsgResult>post().url(sb.toString())
				.addParams("bookCode", bookCode)
				.addParams("uid", uid)
				.addParams("name", name)
				.addParams("totalCourseCount", totalCourseCount)
				.addParams("bookResUrl", bookResUrl)
				.addParams("coverUrl", logoUrl)
				.addParams("totalLearning", totalLearning)
				.callback(callback).build().asyncExecute();
	}

	@Override
	public OkRequest<MsgResult> updateCourse(String bookCode, String chaptersCode,
			WebCallback<MsgResult> callback) {
		initResources();
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("/spoken/").append(uid).append("/mark/resource");
		return OkHttpUtils.<MsgResult>post().url(sb.toString())
				.addParams("bookCode", bookCode)
				.addParams("uid", uid)
				.addParams("chaptersCode", chaptersCode)
				.callback(callback).build().asyncExecute();
	}

	@Override
	public OkRequest<List<BookBean>> getBookList(WebCallback<List<BookBean>> callback) {
		initResources();
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("/spoken/").append(uid).append("/get/course");
		// This is the only GET request, and it carries no parameters besides the uid in the path.
		return OkHttpUtils.<List<BookBean>>get()
				.url(sb.toString())
				.callback(callback)
				.build().asyncExecute();
	}
}
