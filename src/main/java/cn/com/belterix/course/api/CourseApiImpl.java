/*
 * Builds URLs under a service root taken from an injected HTTP helper, sends the requests, and
 * returns either raw response strings or Gson-parsed objects. Every method except getAppsNew first
 * calls initBeans, which caches the helper, the base URL and the user id on first use, and later
 * URLs embed that cached uid. The course list calls POST a parameter map, and the material and
 * message-center calls fold their map into a GET URL with formatUrl. getAppsNew skips the cached
 * state and issues an asynchronous GET through the application's own client.
 */
package cn.com.belterix.course.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.course.CourseMaterialResult;
import cn.com.belterix.course.CourseResult;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import http.request.PostRequestBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CourseApiImpl implements CourseApi {
	/**
	 * Service root: the helper's host followed by services/lexin, set once in initBeans.
	 */
	private String baseUrl;
	private HttpUtils httpUtils;
	/**
	 * Current host user's id, captured once; it goes into URL paths and, for some calls, a uid
	 * parameter.
	 */
	private String uid;

    @Override
    public CourseResult getNewStructCourseList(String levelId,
            String subjectId, String versionId, String gradeId,
            String searchParam, Integer page, Integer limit) throws HttpConnectException {
	    // Must run before baseUrl or uid is read, since both stay null until the first initBeans.
	    initBeans(AppContext.getInstance());
	    // Returned as it is when the body is not JSON, so callers get an empty result instead of
	    // null.
	    CourseResult obj = new CourseResult();
	    try {
	        String url = baseUrl+"/course/micro/" + uid + "/newstruct/list";
            Map<String, Object> map = new HashMap<String, Object>();
            // Empty filters are left out of the map rather than sent blank, while page and limit
            // are put in whatever their value.
            if(!StringUtils.isEmpty(levelId))
                map.put("levelId", levelId);
            if(!StringUtils.isEmpty(subjectId))
                map.put("subjectId", subjectId);
            if(!StringUtils.isEmpty(versionId))
                map.put("versionId", versionId);
            if(!StringUtils.isEmpty(gradeId))
                map.put("gradeId", gradeId);
            if(!StringUtils.isEmpty(searchParam))
                map.put("searchParam", searchParam);
            map.put("page", page);
            map.put("limit", limit);
            
            String responseJson = httpUtils.httpPostForString(AppContext.getInstance(), url,map);
            Gson g = new Gson();
            if (StringUtils.isJson(responseJson)) {
                obj = g.fromJson(responseJson,
                        new TypeToken<CourseResult>() {
                        }.getType());
            }
        }catch (HttpException e) {
            throw new HttpConnectException(e);
        }
	    return obj;
    }

	/**
	 * Same flow as the new-structure list, with the oldstruct path and no versionId filter.
	 */
	@Override
	public CourseResult getOldStructCourseList(String levelId,
			String subjectId, String gradeId, String searchParam, Integer page,
			Integer limit) throws HttpConnectException {
	    initBeans(AppContext.getInstance());
		CourseResult obj = new CourseResult();
		try {
			String url = baseUrl+"/course/micro/" + uid + "/oldstruct/list";
			Map<String, Object> map = new HashMap<String, Object>();
			if(!StringUtils.isEmpty(levelId))
				map.put("levelId", levelId);
			if(!StringUtils.isEmpty(subjectId))
				map.put("subjectId", subjectId);
			if(!StringUtils.isEmpty(gradeId))
				map.put("gradeId", gradeId);
			if(!StringUtils.isEmpty(searchParam))
				map.put("searchParam", searchParam);
			map.put("page", page);
			map.put("limit", limit);
			
			String responseJson = httpUtils.httpPostForString(AppContext.getInstance(), url,map);
			Gson g = new Gson();
			if (StringUtils.isJson(responseJson)) {
				obj = g.fromJson(responseJson,
						new TypeToken<CourseResult>() {
						}.getType());
			}
		}catch (HttpException e) {
			throw new HttpConnectException(e);
		}
		return obj;
	}

	@Override
	public CourseMaterialResult getCourseMaterialList(Long courseId,
			String type, Integer page, Integer limit) throws HttpConnectException {
		initBeans(AppContext.getInstance());
		CourseMaterialResult obj = new CourseMaterialResult();
		try {
			// courseId and type become path segments: courseId 12 and type video give
			// /course/12/video/list, and a null courseId appears as the text null.
			String url = baseUrl + "/course/"+courseId+"/"+type+"/list";
			Map<String, Object> map = new HashMap<String, Object>();
			// Unlike the list calls, uid travels as a query parameter here, and formatUrl folds it
			// into the GET URL.
			map.put("uid", uid);
			map.put("page", page);
			map.put("limit", limit);
			String formatUrl = HttpUtils.formatUrl(url, map);
			String responseJson = httpUtils.httpGetForString(AppContext.getInstance(), formatUrl);
			Gson g = new Gson();
			if (StringUtils.isJson(responseJson)) {
				obj = g.fromJson(responseJson,
						new TypeToken<CourseMaterialResult>() {
						}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
		return obj;
	}

	/**
	 * Lazy setup keyed on httpUtils: once it is set, baseUrl and uid are never refreshed, so every
	 * later request keeps the first uid.
	 */
	private void initBeans(Context ctx) {
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			// Concatenated directly, so any separator before services/lexin must come from the
			// host string.
			baseUrl = httpUtils.getHost() + "services/lexin";
			uid = AppContext.getInstance().getHost().getId();
		}
	}

    @Override
    public String getApps() throws HttpException {
        initBeans(AppContext.getInstance());
        Map<String, Object> map = new HashMap<String, Object>();
        String url = baseUrl + "/u/"+uid+"/new/web/apps";
        // A parent in the mode reported by Constants.isXFNormal asks for the current child's apps,
        // so childId is added and role is forced to student. Every other user sends their own
        // role.
        if(AppContext.getInstance().getHost().isParent()&&Constants.isXFNormal()){
            map.put("childId", AppContext.getInstance().getCurrentChild().getId());
            map.put("uid", uid);
            map.put("role", "student");
        }else{
            map.put("uid", uid);
            map.put("role", AppContext.getInstance().getHost().getRole());
        }
        // The school id comes from saved settings, and -1 is sent when none is stored.
        map.put("schoolId", AppContext.getInstance().getSettingManager().getString("key_user_school_id", "-1"));
        String formatUrl = HttpUtils.formatUrl(url, map);
        return httpUtils.httpGetForString(AppContext.getInstance(), formatUrl);
    }

    @Override
    public String getUUID() throws HttpException {
        initBeans(AppContext.getInstance());
        String url = baseUrl + "/u/"+uid+"/uuid";
        return httpUtils.httpGetForString(AppContext.getInstance(), url);
    }

    @Override
    public String getAppMsgs(int page, int limit, String appId, String query, int type) throws HttpException {
        initBeans(AppContext.getInstance());
        String url = baseUrl + "/msgcenter/"+uid+"/list";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("limit", limit);
        // A negative type means no type filter.
        if(type>=0){
            map.put("type", type);
        }
        if(appId!=null){
            map.put("appid", appId);
        }
        if(!TextUtils.isEmpty(query)){
            try {
                // The query is encoded twice: a space becomes + and then %2B, and 中 becomes
                // %E4%B8%AD and then %25E4%25B8%25AD. The second pass cannot meet non-ASCII text.
                map.put("query", URLEncoder.encode(URLEncoder.encode(query, "utf-8"), "ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
                // If a charset is unsupported, the raw query is sent instead.
                map.put("query", query);
            }
        }
        map.put("device", "android");
        map.put("uid", uid);
        String formatUrl = HttpUtils.formatUrl(url, map);
        return httpUtils.httpGetForString(AppContext.getInstance(), formatUrl);
    }

    @Override
    public String getAppCategory() throws HttpException {
        initBeans(AppContext.getInstance());
        String url = baseUrl + "/msgcenter/" + uid + "/category/list";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "android");
        String formatUrl = HttpUtils.formatUrl(url, map);
        return httpUtils.httpGetForString(AppContext.getInstance(), formatUrl);
    }

    @Override
    public String getChildAppCategory(String appId) throws HttpException {
        initBeans(AppContext.getInstance());
        String url = baseUrl + "/msgcenter/" +uid+ "/type/list";
        Map<String, Object> map = new HashMap<String, Object>();
        if(appId!=null){
            map.put("typeid", appId);
        }
        map.put("uid", uid);
        String formatUrl = HttpUtils.formatUrl(url, map);
        return httpUtils.httpGetForString(AppContext.getInstance(), formatUrl);
    }

    @Override
    public String syncMsgReadStatus(String ids) throws HttpException {
        initBeans(AppContext.getInstance());
        String url = baseUrl + "/msgcenter/"+uid+"/change/readed";
        Map<String, Object> map = new HashMap<String, Object>();
        // ids go through unchanged as one messageId value, and this POST uses the overload that
        // takes no context.
        map.put("messageId", ids);
        return httpUtils.httpPostForString(url, map);
    }

    @Override
    public void getAppsNew(Activity context, TextHttpResponseHandler handle) {
        // Uses a separately configured base URL and no cached fields, so it does not depend on
        // initBeans.
        String url = UrlConfig.BaseConfig+"&method=store.user.mobile.app.list";
        RequestParams params = new RequestParams();
        params.put("system", 62);
        params.put("terminal", 32);
        params.put("sortType", "ASC");
        ((EClassApplication)context.getApplication()).getClient().get(context, url, params, handle);

    }

    @Override
    public MsgResult postAppOrder(String data) throws Exception {
        initBeans(AppContext.getInstance());
        String url = baseUrl+"/u/"+uid+"/apps/order/save";
        Map<String, Object> map = new HashMap<>();
        map.put("apps", data);
        // The body is posted as a form and parsed straight into MsgResult with no JSON check. A
        // null body yields null, and malformed JSON throws instead of falling back to an empty
        // result.
        String post = httpUtils.post(url, map, PostRequestBuilder.BodyType.form);
        Gson gson = new Gson();
        return gson.fromJson(post, MsgResult.class);
    }

}
