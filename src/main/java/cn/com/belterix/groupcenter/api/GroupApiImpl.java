/*
 * Builds REST requests for group notices, group files, albums and photos, phrases, the user's
 * space info, the teacher's organization, group search and join applications, and sends them
 * through an HttpUtils bean. Every interface method calls initBeans first, which sets httpUtils
 * and baseUrl once and refreshes uid from the current host. The three fields are shared mutable
 * state read by every URL built afterwards. The uid and ids go into the URL path and most are sent
 * again as parameters. GETs go through doGet, which appends the parameters to the URL, and POSTs
 * go through doPost with an optional file map.
 */
package cn.com.belterix.groupcenter.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.tools.HttpUtils;
import com.utils.Exceptions;

import http.WebCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:GroupApiImpl </p>
 * <p>Description: 班级api实现类</p>
 */
public class GroupApiImpl implements GroupApi {

	/**
	 * Null until the first initBeans call; its null check is also the only guard that decides
	 * whether baseUrl still has to be built.
	 */
	private HttpUtils httpUtils;
	/**
	 * Set once, together with httpUtils, as the HttpUtils host plus "services/lexin".
	 */
	private String baseUrl;
	/**
	 * Overwritten on every initBeans call, so each request uses the host id current at that
	 * moment.
	 */
	private String uid;

	@Override
	public String getGroupNotice(Context context, long forumId, long fieldId, int curPage,
			int pageLimit) throws Exception {
		// Must run before the URL is built, because baseUrl and uid are still null before the
		// first call and would be concatenated as the text "null".
		initBeans(context);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("forumId", forumId);
		params.put("fieldId", fieldId);
		params.put("uid", uid);
		params.put("page", curPage);
		params.put("limit", pageLimit);
		// With uid "7", forumId 3 and fieldId 5 the path is baseUrl + "/forum/7/3/5/notice/list";
		// doGet then appends forumId, fieldId, uid, page and limit as a query string.
		return doGet(context, baseUrl+"/forum/"+uid+"/"+forumId+"/"+fieldId+"/notice" +"/list", params);
	}

	@Override
	public String deletGroupNotice(Context context, long forumId, long fieldId,
			String ids) throws Exception {
		initBeans(context);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("forumId", forumId);
		params.put("uid", uid);
		params.put("fieldId", fieldId);
		params.put("ids", ids);
		// Removal is sent as a GET; ids is passed as one string, unchanged.
		return doGet(context, baseUrl+"/forum/"+uid+"/"+forumId+"/"+fieldId+"/notice" +"/remove", params);
	}

	@Override
	public String pubGroupNotice(Context context, long forumId, long fieldId, String title,
			String content, String duration, List<File> files) throws Exception {
		initBeans(context);
		String url = baseUrl+"/forum/"+uid+"/"+forumId+"/"+fieldId+"/notice" +"/save";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("forumId", forumId);
		params.put("uid", uid);
		params.put("fieldId", fieldId);
		// Empty title, content or duration is left out of the parameters rather than sent as an
		// empty value.
		if(!StringUtils.isEmpty(title)) {
			params.put("title", title);
		}
		if(!StringUtils.isEmpty(content)) {
			params.put("content", content);
		}
		if(!StringUtils.isEmpty(duration)) {
			params.put("duration", duration);
		}
		// LinkedHashMap keeps the list order, and keys are absolute paths, so a file listed twice
		// becomes a single entry; with no files the empty map is still passed to doPost.
		Map<String, File> fileMap = new LinkedHashMap<String, File>();
		if(!CollectionUtils.isEmpty(files)) {
			for(File f : files) {
				fileMap.put(f.getAbsolutePath(), f);
			}
		}
		return doPost(context, url, params, fileMap);
	}

	@Override
	public String getGroupFile(Context context, long forumId, long fieldId, int limit, String minId, String maxId, boolean m) throws Exception{
		initBeans(context);
		String url = this.baseUrl+"/forum/"+uid+"/"+forumId+"/"+fieldId+"/lib" +"/list";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("forumId", forumId);
		params.put("uid", uid);
		params.put("fieldId", fieldId);
		params.put("limit", limit);
		// canManage is sent only when m is true; false leaves the key out entirely.
		if(m){
			params.put("canManage", m);
		}
		// Each bound is added only when it is non-empty, so both, one or neither may be sent.
		if(!StringUtils.isEmpty(minId)) {
			params.put("minIdNotIncludeSelf", minId);
		}
		if(!StringUtils.isEmpty(maxId)) {
			params.put("maxIdNotIncludeSelf", maxId);
		}
		return doGet(context, url, params);
	}

	@Override
	public String upGroupFile(Context context, long forumId, long fieldId, List<File> files) throws Exception {
		initBeans(context);
		String url = this.baseUrl+"/forum/"+uid+"/"+forumId+"/"+fieldId+"/lib" +"/save";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("forumId", forumId);
		params.put("uid", uid);
		params.put("fieldId", fieldId);
		Map<String, File> fileMap = new LinkedHashMap<String, File>();
		if(!CollectionUtils.isEmpty(files)) {
			for(File f : files) {
				fileMap.put(f.getAbsolutePath(), f);
			}
		}
		// HttpException from the post is rethrown as HttpConnectException, with the original as
		// the argument.
		try {
			return doPost(context, url, params, fileMap);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}

	}

	@Override
	public String getGroupAlbum(Context context,long forumId, long fieldId,
			long curPage, long pageLimit) throws HttpConnectException {
		initBeans(context);
		String url = this.baseUrl +"/forum/"+uid+"/"+forumId+"/"+fieldId+"/album/list";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("forumId", forumId);
		params.put("fieldId", fieldId);
		params.put("page", curPage);
		params.put("limit", pageLimit);
		try {
			return doGet(context, url, params);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String getGroupPic(Context context,long forumId, long fieldId,
			long albumId, long position, long limit) throws HttpConnectException {
		initBeans(context);
		String url = this.baseUrl+"/forum/"+uid+"/"+forumId+"/"+fieldId+"/"+albumId+"/photo"+"/list";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("forumId", forumId);
		params.put("fieldId", fieldId);
		params.put("albumId", albumId);
		// The position argument is sent under the "page" key.
		params.put("page", position);
		params.put("limit", limit);
		try {
			return doGet(context, url, params);
		} catch (HttpException e) {
			// Only the text from Exceptions.getMessage is carried over, while most sibling methods
			// pass the exception itself.
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public String groupDeleteAlbum(Context context,long forumId, long fieldId,
			long albumId) throws HttpConnectException {
		initBeans(context);
		// Here albumId sits after "/album/" in the path, while getGroupPic places it directly
		// before "/photo".
		String url = this.baseUrl+"/forum/"+uid+"/"+forumId+"/"+fieldId+"/album/"+albumId+"/remove";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("forumId", forumId);
		params.put("fieldId", fieldId);
		params.put("albumId", albumId);
		try {
			return doGet(context, url, params);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String groupUpPicture(Context context,
			String forumId, String fieldId, String albumId, String albumName, String remark,
			List<File> files, WebCallback<Object> callback) throws HttpConnectException {
		initBeans(context);
		// forumId and fieldId are strings here and are concatenated into the path as given.
		String url = baseUrl+"/forum/"+uid+"/"+forumId+"/"+fieldId+"/album"+"/save";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("forumId", forumId);
		params.put("uid", uid);
		params.put("fieldId", fieldId);
		// Without albumId no "id" parameter is sent; albumName and remark are mapped to "name" and
		// "description" under the same empty check.
		if(!StringUtils.isEmpty(albumId)) {
			params.put("id", albumId);
		}
		if(!StringUtils.isEmpty(albumName)) {
			params.put("name", albumName);
		}
		if(!StringUtils.isEmpty(remark)) {
			params.put("description", remark);
		}
		Map<String, File> fileMap = new LinkedHashMap<String, File>();
		if(!CollectionUtils.isEmpty(files)) {
			for(File f : files) {
				fileMap.put(f.getAbsolutePath(), f);
			}
		}
		try {
			// Calls HttpUtils directly instead of doPost so the callback can be passed along; on
			// failure only the message is kept.
			return httpUtils.httpPostForString(context, url, params, fileMap,callback);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
	}

	@Override
	public String groupDelPictures(Context context,
			String forumId, String fieldId, String albumId, String fileIds)
			throws HttpConnectException {
		initBeans(context);
		String url = this.baseUrl +"/forum/"+uid+"/"+forumId+"/"+fieldId+"/"+albumId+"/photo/remove";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("forumId", forumId);
		params.put("uid", uid);
		params.put("fieldId", fieldId);
		params.put("albumId", albumId);
		params.put("ids", fileIds);
		try {
			return doGet(context, url, params);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String groupDelFile(Context context, String forumId, String fieldId,
			String fileIds) throws HttpConnectException {
		initBeans(context);
		String url = this.baseUrl +"/forum/"+uid+"/"+forumId+"/"+fieldId+"/lib/remove";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("forumId", forumId);
		params.put("uid", uid);
		params.put("fieldId", fieldId);
		params.put("ids", fileIds);
		try {
			return doGet(context, url, params);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String freshSinature(Context context) throws Exception {
		initBeans(context);
		// The refresh flag is written into the URL itself; with null params doGet skips formatUrl
		// and requests this URL unchanged.
		String url = baseUrl+"/user/"+uid+"/space/"+uid+"/info?refresh="+true;
		try {
			return doGet(context, url, null);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}

	@Override
	public String getPhrase(Context context) throws Exception {
		initBeans(context);
		String url = baseUrl+"/phrase/"+uid+"/list";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// Catching and rethrowing the same HttpException behaves exactly like having no try block.
		try {
			return doGet(context, url, params);
		} catch (HttpException e) {
			throw e;
		}

	}

	@Override
	public String deletePhrase(Context context, String ids) throws Exception {
		initBeans(context);
		String url = baseUrl+"/phrase/"+uid+"/remove";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("ids", ids);
		try {
			return doGet(context, url, params);
		} catch (HttpException e) {
			throw e;
		}
	}

	@Override
	public String savePhrase(Context context, String id, String msg) throws Exception {
		initBeans(context);
		String url = baseUrl+"/phrase/"+uid+"/save";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("msg", msg);
		if(!StringUtils.isEmpty(id)) {
			params.put("id", id);
		}
		try {
			// Posted through the three-argument doPost, so the file map is null.
			return doPost(context, url, params);
		} catch (HttpException e) {
			throw e;
		}
	}

	@Override
	public String getOrganization() throws HttpException {
		// No Context is available here; initBeans never reads its argument, so null has no effect
		// on setup.
		initBeans(null);
		String url = baseUrl + "/pm/"+uid+"/teacher/organization";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("version", 1);
		// doGet ignores its context, so the AppContext instance passed here does not change the
		// request.
		return doGet(AppContext.getInstance(), url, paramMap);
	}

	@Override
	public String searchGroup(String classname, int page, int limit) throws HttpException {
		initBeans(null);
		String url = baseUrl + "/forum/"+uid+"/search";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		paramMap.put("search", classname);
		paramMap.put("page", page);
		paramMap.put("limit", limit);
		// The null context is forwarded by doPost to httpPostForString.
		return doPost(null, url, paramMap);
	}

	@Override
	public String applySubmit(String forumId, String script) throws HttpException{
		initBeans(null);
		// This path puts forumId before "apply" and uid after it, unlike the "/forum/{uid}/..."
		// paths used elsewhere.
		String url = baseUrl + "/forum/"+forumId+"/apply/"+uid+"/submit";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("uid", uid);
		paramMap.put("forumId", forumId);
		try {
			// The script is URL-encoded as UTF-8 into the parameter value; UTF-8 is a charset
			// every Java platform must support, so the catch branch is not reached in practice.
			paramMap.put("script", URLEncoder.encode(script,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return doPost(null, url, paramMap);
	}

	/**
	 * The context argument is not used; the bean and base URL come from BeanFactoryProxy and the
	 * user id from AppContext.
	 */
	private void initBeans(Context context){
		if(httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost() + "services/lexin";
		}
		// Read on every call, outside the null check, so a change of host between calls is picked
		// up.
		uid = AppContext.getInstance().getHost().getId();
	}




	/**
	 * The context is not used; null or empty params leave the URL as given, otherwise
	 * HttpUtils.formatUrl adds them to it.
	 */
	public String doGet(Context context, String url, Map<String, Object> params) throws HttpException {
		if(params != null && params.size() > 0) {
			url = HttpUtils.formatUrl(url, params);
		}
		return httpUtils.httpGetForString(url);
	}

	/**
	 * Passes context, params and the file map straight to httpPostForString; the result string is
	 * returned unchanged.
	 */
	public String doPost(Context context, String url, Map<String, Object> params, Map<String, File> files) throws HttpException {
		return httpUtils.httpPostForString(context, url, params, files);
	}

	/**
	 * Same post as the four-argument form but with a null file map, for requests with no
	 * attachments.
	 */
	public String doPost(Context context, String url, Map<String, Object> params) throws HttpException {
		return httpUtils.httpPostForString(context, url, params, null);
	}



}
