/*
 * Fetches textbook filter options, book lists and per-book resources from a remote REST endpoint,
 * and turns the JSON replies into result beans. Each public method first calls initBeans, which
 * lazily sets the shared HTTP helper, the base URL and the current host id. The method then
 * appends its own method parameter to the base URL, adds query parameters through
 * HttpUtils.formatUrl, performs a GET and parses the body with Gson. Any failure during the
 * request or the parsing reaches the caller as HttpConnectException.
 */
package cn.com.belterix.homework.api;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.homework.bean.BookFilterListResult;
import cn.com.belterix.homework.bean.BookListResult;
import cn.com.belterix.homework.bean.BookResResult;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.HashMap;
import java.util.Map;

public class BookApiImpl implements BookApi {
	
	private String baseUrl;
	
	private String uid;
	
	private HttpUtils httpUtils;
	
	/**
	 * httpUtils doubles as the initialised flag, so baseUrl and uid are set only on the first
	 * call, and uid keeps the host id read at that moment.
	 */
	private void initBeans() {
		if(httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = "http://rest.changyan.com/api?&appkey=APP_KEY_PLACEHOLDER&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55&access_token=ACCESS_TOKEN_PLACEHOLDER";
			uid = AppContext.getInstance().getHost().getId();
		}
	}

	@Override
	public BookFilterListResult getFilterList(String key, String grade,
			String volumn, String edition) throws HttpConnectException {
		initBeans();
		// Starting from an empty result means a reply that is not JSON yields an empty object
		// rather than null.
		BookFilterListResult r = new BookFilterListResult();
		String baseListUrl = baseUrl + "&method=jx.category.list&subject=03";
		Map<String, Object> map = new HashMap<>();
		map.put("key", key);
		// key is always sent, while the three filters are added only when non-empty, so blank ones
		// are left out of the query.
		if(!StringUtils.isEmpty(grade))
			map.put("grade", grade);
		if(!StringUtils.isEmpty(volumn))
			map.put("volumn", volumn);
		if(!StringUtils.isEmpty(edition))
			map.put("edition", edition);
		String url = HttpUtils.formatUrl(baseListUrl, map);
		try {
			String result = httpUtils.httpGetForString(AppContext.getInstance(), url);
			if(StringUtils.isJson(result))
				r = new Gson().fromJson(result, new TypeToken<BookFilterListResult>() {}.getType());
		} catch (Exception e) {
			// Every exception, including Gson parse errors, is wrapped into the checked API
			// exception, keeping only the message produced by Exceptions.getMessage.
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return r;
	}

	@Override
	public BookListResult getBookList(String grade, String volumn,
			String edition) throws HttpConnectException {
		initBeans();
		BookListResult r = new BookListResult();
		String baseListUrl = baseUrl + "&method=jx.book.list&subject=03";
		Map<String, Object> map = new HashMap<>();
		// Unlike getFilterList, all three filters are put in the map unconditionally, even when
		// null or empty.
		map.put("grade", grade);
		map.put("volumn", volumn);
		map.put("edition", edition);
		String url = HttpUtils.formatUrl(baseListUrl, map);
		try {
			String result = httpUtils.httpGetForString(AppContext.getInstance(), url);
			if(StringUtils.isJson(result))
				r = new Gson().fromJson(result, new TypeToken<BookListResult>() {}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return r;
	}

	@Override
	public BookResResult getBookRes(String bookCode) throws HttpConnectException {
		initBeans();
		BookResResult r = new BookResResult();
		String baseResUrl = baseUrl + "&method=jx.book.res.list";
		Map<String, Object> map = new HashMap<>();
		map.put("bookcode", bookCode);
		// The caller is identified by the host id captured in initBeans, and the request asks for
		// the first page of at most 100 resources.
		map.put("userId", uid);
		map.put("limit", 100);
		map.put("page", 1);
		map.put("name", "七年级");
		String url = HttpUtils.formatUrl(baseResUrl, map);
		try {
			String result = httpUtils.httpGetForString(AppContext.getInstance(), url);
			if(StringUtils.isJson(result))
				r = new Gson().fromJson(result, new TypeToken<BookResResult>() {}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return r;
	}

}
