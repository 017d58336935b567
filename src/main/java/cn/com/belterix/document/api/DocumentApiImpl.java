/*
 * Wraps the endpoints under AccountConfig.INSTANCE.districtDocumentHost as one method per call:
 * each builds a parameter map, adds the fixed version value and sends it with the stored token
 * through the shared HttpUtils bean. Read calls turn the map into a query string with
 * HttpUtils.formatUrl and send a GET, while most write calls POST the map as is. A response body
 * that StringUtils.isJson accepts is parsed by Gson into the matching result bean, and any other
 * body yields null. transmitDocument and operateDocument instead use doPost and return true only
 * for one status code. Any exception in the request-and-parse block is rethrown as
 * HttpConnectException with Exceptions.getMessage of the cause.
 */
package cn.com.belterix.document.api;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.document.bean.DocumentDetailResult;
import cn.com.belterix.document.bean.DocumentEndNumberResult;
import cn.com.belterix.document.bean.DocumentGwdjOperateParams;
import cn.com.belterix.document.bean.DocumentListResult;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleResult;
import cn.com.belterix.document.bean.DocumentLwRoleResult;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.bean.DocumentSchoolGroupResult;
import cn.com.belterix.document.bean.DocumentSearchResult;
import cn.com.belterix.document.bean.DocumentSplcDetailResult;
import cn.com.belterix.document.bean.DocumentVersionResult;
import cn.com.belterix.document.bean.DocumentXwConfigResult;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DocumentApiImpl implements DocumentApi{
	
	/**
	 * Sent as the version parameter by every method here, in query strings and POST bodies alike;
	 * being public static, it is one value for all instances.
	 */
	public static final String  versionName = "2.0.0";
	/**
	 * These three fields are read once when an instance is built, so later reassignment of
	 * AccountConfig.INSTANCE.districtDocumentHost or Constants.leXueToken does not reach an
	 * existing instance.
	 */
	private String baseUrl = AccountConfig.INSTANCE.districtDocumentHost;
	private String token = Constants.leXueToken;
	/**
	 * Looked up by the bean name httpUtils and cast, so construction fails with ClassCastException
	 * if that bean has another type.
	 */
	private HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

	/**
	 * 判断当前登录角色是否有权限跳转到乐帮聊文
	 */
	@Override
	public DocumentLwRoleResult isDocumentLwRole() throws HttpConnectException {
		// Only version is sent; the role answer comes back inside the parsed DocumentLwRoleResult.
		String url = baseUrl + "/xwdjRole.do";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("version", versionName);
		url = HttpUtils.formatUrl(url, params);
		try {
			String responseStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			DocumentLwRoleResult result = null;
			// The Gson parse sits inside the same try, so malformed JSON that still passes isJson
			// surfaces as HttpConnectException, while a non-JSON body returns null without an
			// exception.
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(responseStr, new TypeToken<DocumentLwRoleResult>() {}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * 获取公文系统版本
	 */
	@Override
	public DocumentVersionResult getDocumentVersion() throws HttpConnectException {
		// Same GET pattern as isDocumentLwRole, against who.do with only version.
		String url = baseUrl + "/who.do";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("version", versionName);
		url = HttpUtils.formatUrl(url, params);
		try {
			String responseStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			DocumentVersionResult result = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(responseStr, new TypeToken<DocumentVersionResult>() {}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public DocumentListResult getDocumentList(int flag, int currentPage, int pageSize,
                                              String searchKey, int postId) throws HttpConnectException {
		String url = baseUrl + "/document.do";
		Map<String, Object> params = new HashMap<String, Object>();
		// flag, page and per_page are always sent; for example flag 1, page 2, size 20, postId 0
		// and an empty key give just flag=1, page=2, per_page=20 and version.
		params.put("flag", flag);
		params.put("page", currentPage);
		params.put("per_page", pageSize);
		// A postId of zero or below means no follow filter, so the follow key is left out
		// entirely.
		if (postId > 0) {
			params.put("follow", postId);
		}
		params.put("per_page", pageSize);
		// An empty search key is left out rather than sent blank.
		if (StringUtils.isNotEmpty(searchKey)) {
			params.put("search", searchKey);
		}
		params.put("version", versionName);
		url = HttpUtils.formatUrl(url, params);
		try {
			String responseStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			DocumentListResult result = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(responseStr, new TypeToken<DocumentListResult>() {}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public DocumentSearchResult getDocumentSearchResult(String searchKey) throws HttpConnectException {
		String url = baseUrl + "/documentSearch.do";
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			// The key is URL-encoded twice as UTF-8, so a space becomes + and then %2B, and each %
			// from the first pass becomes %25; a null key throws NullPointerException here,
			// outside the HttpConnectException wrapping.
			searchKey = URLEncoder.encode(URLEncoder.encode(searchKey, "utf-8"), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			// If UTF-8 encoding fails, the stack trace is printed and the key is sent as it was
			// passed in.
			e1.printStackTrace();
		}
		params.put("search", searchKey);
		params.put("version", versionName);
		url = HttpUtils.formatUrl(url, params);
		try {
			String responseStr = httpUtils.httpGetForString(this.token, AppContext.getInstance(), url);
			DocumentSearchResult result = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(responseStr, new TypeToken<DocumentSearchResult>() {
				}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public DocumentDetailResult getDocumentDetail(String documentId, String postId,
                                                  String type, int flag) throws HttpConnectException {
		String url = baseUrl + "/document/detail.do";
		Map<String, Object> params = new HashMap<String, Object>();
		// postId travels under gwId and type under operateType, so server field names differ from
		// the parameter names here.
		params.put("id", documentId);
		params.put("gwId", postId);
		params.put("operateType", type);
		params.put("flag", flag);
		params.put("version", versionName);
		url = HttpUtils.formatUrl(url, params);
		try {
			String responseStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			DocumentDetailResult detailResult = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				detailResult = gson.fromJson(responseStr, new TypeToken<DocumentDetailResult>() {}.getType());
			}
			return detailResult;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public DocumentEndNumberResult getDocumentEndNumber(String id, String gwId) throws HttpConnectException {
		String url = baseUrl + "/number.do";
		Map<String, Object> params = new HashMap<String, Object>();
		// Same GET pattern, keyed by the id and gwId pair.
		params.put("id", id);
		params.put("gwId", gwId);
		params.put("version", versionName);
		url = HttpUtils.formatUrl(url, params);
		try {
			String responseStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			DocumentEndNumberResult numberResult = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				numberResult = gson.fromJson(responseStr, new TypeToken<DocumentEndNumberResult>() {}.getType());
			}
			return numberResult;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public Boolean transmitDocument(String id, String gwId, String selectId) 
			throws HttpConnectException {
		String url = baseUrl + "/transmit.do";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("gwId", gwId);
		params.put("selectId", selectId);
		params.put("version", versionName);
		try {
			// Both extra arguments to doPost are null; the returned HttpRequestResult is judged
			// only by its status.
			HttpRequestResult result = httpUtils.doPost(token, url, params, null, null);
			if (result != null) {
				// Only 201 counts as success here, so a 200, any other code or a null result gives
				// false.
				if (result.status == HttpRequestResult.CODE_201) {
					return true;
				}
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		// Reached when the result is null or its status is not 201; exceptions never reach this
		// line because they are rethrown above.
		return false;
	}
	
	@Override
	public Boolean operateDocument(String id, String gwId, String leader, String advice, int status)
			throws HttpConnectException {
		// Shares the document.do path with getDocumentList; this call POSTs where that one GETs.
		String url = baseUrl + "/document.do";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("gwId", gwId);
		// leader is optional and left out when empty, while advice and status are always put in
		// the map.
		if (StringUtils.isNotEmpty(leader)) {
			params.put("leader", leader);
		}
		params.put("advice", advice);
		params.put("status", status);
		params.put("version", versionName);
		try {
			HttpRequestResult result = httpUtils.doPost(token, url, params, null, null);
			if (result != null) {
				// Unlike transmitDocument, success here is 200, so a 201 returns false.
				if (result.status == HttpRequestResult.CODE_200) {
					return true;
				}
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return false;
	}
	
	@Override
	public DocumentOperateResult overDocument(String id, String gwId, String fileNumber) 
			throws HttpConnectException {
		String url = baseUrl + "/over.do";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("gwId", gwId);
		// fileNumber is sent as gwFileNo; the map goes straight to httpPostForString as the body
		// instead of through formatUrl.
		params.put("gwFileNo", fileNumber);
		params.put("version", versionName);
		try {
			String responseStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, params);
			DocumentOperateResult result = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
	            result = gson.fromJson(responseStr, new TypeToken<DocumentOperateResult>() {}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public DocumentListResult getDocumentXwList(int currentPage, int pageSize, String searchKey, int postId)
			throws HttpConnectException {
		// Mirrors getDocumentList against documentXw.do but sends no flag; follow and search use
		// the same rules for leaving keys out.
		String url = baseUrl + "/documentXw.do";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", currentPage);
		params.put("per_page", pageSize);
		if (postId > 0) {
			params.put("follow", postId);
		}
		params.put("per_page", pageSize);
		if (StringUtils.isNotEmpty(searchKey)) {
			params.put("search", searchKey);
		}
		params.put("version", versionName);
		url = HttpUtils.formatUrl(url, params);
		try {
			String responseStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			DocumentListResult result = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(responseStr, new TypeToken<DocumentListResult>() {}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public DocumentXwConfigResult getDocumentConfig() throws HttpConnectException {
		// Same GET pattern with only version.
		String url = baseUrl + "/documentConfig.do";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("version", versionName);
		url = HttpUtils.formatUrl(url, params);
		try {
			String responseStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			DocumentXwConfigResult result = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(responseStr, new TypeToken<DocumentXwConfigResult>() {}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public DocumentSplcDetailResult getDocumentSplcDetail(String splcId) throws HttpConnectException {
		String url = baseUrl + "/splcDetail.do";
		Map<String, Object> params = new HashMap<String, Object>();
		// splcId is sent under the generic id key.
		params.put("id", splcId);
		params.put("version", versionName);
		url = HttpUtils.formatUrl(url, params);
		try {
			String responseStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			DocumentSplcDetailResult result = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(responseStr, new TypeToken<DocumentSplcDetailResult>() {}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public DocumentSchoolGroupResult getDocumentSchoolGroup() throws HttpConnectException {
		// Same GET pattern with only version.
		String url = baseUrl + "/schoolGroup.do";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("version", versionName);
		url = HttpUtils.formatUrl(url, params);
		try {
			String responseStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			DocumentSchoolGroupResult result = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(responseStr, new TypeToken<DocumentSchoolGroupResult>() {}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * 乐帮聊文 -> 获取人员信息
	 */
	@Override
	public DocumentLwCheckPeopleResult getDocumentLwSpPeople(String schoolId) throws HttpConnectException {
		String url = baseUrl + "/djSprList.do";
		Map<String, Object> params = new HashMap<String, Object>();
		// schoolId is sent under the generic id key.
		params.put("id", schoolId);
		params.put("version", versionName);
		url = HttpUtils.formatUrl(url, params);
		try {
			String responseStr = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			DocumentLwCheckPeopleResult result = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(responseStr, new TypeToken<DocumentLwCheckPeopleResult>() {}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * 乐帮聊文 -> 操作
	 * @param params 参数
	 */
	@Override
	public DocumentOperateResult gwdjOperate(DocumentGwdjOperateParams params) throws HttpConnectException {
		String url = baseUrl + "/gwDj.do";
		Map<String, Object> reqParams = new HashMap<String, Object>();
		// params is dereferenced before the try, so a null argument throws NullPointerException
		// rather than HttpConnectException.
		reqParams.put("id", params.getId());
		reqParams.put("gwId", params.getGwId());
		reqParams.put("mjId", params.getMjId());
		// Six fields (publicId, spUserId, schoolId, schoolName, zfUserId, zfUserName) are added
		// only when non-empty; id, gwId, mjId, jjcdId and splcId are put unconditionally.
		if (StringUtils.isNotEmpty(params.getPublicId())) {
			reqParams.put("publicId", params.getPublicId());
		}
		reqParams.put("jjcdId", params.getJjcdId());
		reqParams.put("splcId", params.getSplcId());
		if (StringUtils.isNotEmpty(params.getSpUserId())) {
			reqParams.put("spUserId", params.getSpUserId());
		}
		if (StringUtils.isNotEmpty(params.getSchoolId())) {
			reqParams.put("schoolId", params.getSchoolId());
		}
		if (StringUtils.isNotEmpty(params.getSchoolName())) {
			reqParams.put("schoolName", params.getSchoolName());
		}
		if (StringUtils.isNotEmpty(params.getZfUserId())) {
			reqParams.put("zfUserId", params.getZfUserId());
		}
		if (StringUtils.isNotEmpty(params.getZfUserName())) {
			reqParams.put("zfUserName", params.getZfUserName());
		}
		reqParams.put("version", versionName);
		try {
			// The map is POSTed as the body; the parsed DocumentOperateResult carries the outcome,
			// not an HTTP status check.
			String responseStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, reqParams);
			DocumentOperateResult result = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(responseStr, new TypeToken<DocumentOperateResult>() {}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * 开启关注
	 * @param id 公文id
	 * @param flag 菜单类型
	 */
	@Override
	public DocumentOperateResult saveFollow(String id, int flag) throws HttpConnectException {
		String url = baseUrl + "/saveFollow.do";
		Map<String, Object> params = new HashMap<String, Object>();
		// The document id is sent as gwId and the menu flag as menuType.
		params.put("gwId", id);
		params.put("menuType", flag);
		params.put("version", versionName);
		try {
			String responseStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, params);
			DocumentOperateResult result = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(responseStr, new TypeToken<DocumentOperateResult>() {}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	/**
	 * 取消关注
	 * @param id 公文id
	 * @param flag 菜单类型
	 */
	@Override
	public DocumentOperateResult removeFollow(String id, int flag) throws HttpConnectException {
		// Sends the same body as saveFollow, differing only in the removeFollow.do endpoint.
		String url = baseUrl + "/removeFollow.do";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("gwId", id);
		params.put("menuType", flag);
		params.put("version", versionName);
		try {
			String responseStr = httpUtils.httpPostForString(token, AppContext.getInstance(), url, params);
			DocumentOperateResult result = null;
			if (StringUtils.isJson(responseStr)) {
				Gson gson = new Gson();
				result = gson.fromJson(responseStr, new TypeToken<DocumentOperateResult>() {}.getType());
			}
			return result;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
}
