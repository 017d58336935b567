/*
 * Implements the app store calls as direct HTTP POSTs to services/lexin under the host of the
 * shared HttpUtils bean, and parses the JSON replies with Gson. The constructor fixes the base URL
 * and the signed-in user's id. Each method builds a path containing that id, plus a parameter map
 * that, for a parent account in XF-normal mode, mostly sends the current child's id as uid. Most
 * methods return null for a reply that is not JSON and rethrow any exception as
 * HttpConnectException. The methods ending in New instead pass the caller's response handler to
 * the application's HTTP client through a GET.
 */
package cn.com.belterix.appstore.api;

import android.app.Activity;

import cn.com.belterix.appstore.bean.AppCategoryResult;
import cn.com.belterix.appstore.bean.AppDetailsResult;
import cn.com.belterix.appstore.bean.AppInfo;
import cn.com.belterix.appstore.bean.AppListResult;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.HashMap;
import java.util.Map;

public class AppApiImpl implements AppApi {

    /**
     * Host plus services/lexin, fixed at construction, so later host changes are not seen by this
     * instance.
     */
    private String baseUrl;

    private HttpUtils httpUtils;

    /**
     * Id of the signed-in host user at construction; it is used in every path and as the default
     * uid parameter.
     */
    private String uid;

    public AppApiImpl() {

        if (httpUtils == null) {
            // The host string is joined directly to services/lexin, so it must end with a path
            // separator for the URL to be valid.
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

            baseUrl = httpUtils.getHost() + "services/lexin";

            uid = AppContext.getInstance().getHost().getId();
        }
    }

    @Override
    public AppListResult getAppList(String appName, String appType, String appScope, int page, int limit) throws HttpConnectException {
        AppListResult result = null;
        String url = baseUrl + "/appstore/" + uid + "/list";
        Map<String, Object> params = new HashMap<String, Object>();
        // Parents in XF-normal mode query on behalf of the current child: uid and childId both
        // become the child's id, while the URL path still holds the parent's uid. All other users
        // send their own uid.
        if(AppContext.getInstance().getHost().isParent()){
            if(Constants.isXFNormal()) {
                String childId = AppContext.getInstance().getCurrentChild().getId();
                params.put("uid", childId);
                params.put("childId", childId);
            }else {
                params.put("uid", uid);
            }
        }else {
            params.put("uid", uid);
        }
        // Blank filters are left out, so the server receives no key rather than an empty value.
        if (!StringUtils.isEmpty(appName)) {
            params.put("appName", appName);
        }
        if (!StringUtils.isEmpty(appType)) {
            params.put("appType", appType);
        }
        if (!StringUtils.isEmpty(appScope)) {
            params.put("appScope", appScope);
        }
        params.put("page", page);
        params.put("limit", limit);
        params.put("device", "android");
        try {
            String jsonText = httpUtils.httpPostForString(AppContext.getInstance(),url, params);
            // A reply that is not JSON leaves result null instead of failing.
            if (StringUtils.isJson(jsonText)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonText, new TypeToken<AppListResult>() {
                }.getType());
            }
        } catch (Exception e) {
            // Every exception, including Gson parse errors, is rethrown as HttpConnectException
            // with a message taken from it.
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }



    @Override
    public AppCategoryResult getAppCategoryList(String appScope) throws HttpConnectException {
        AppCategoryResult result = null;
        // appScope goes into the path as well as the parameters; a null scope would appear in the
        // path as the text null.
        String url = baseUrl + "/appstore/" + uid + "/" + appScope + "/category/list";
        Map<String, Object> params = new HashMap<String, Object>();
        // Unlike the other calls, uid stays the user's own id here even for a parent in XF-normal
        // mode; only childId is added.
        params.put("uid", uid);
        params.put("appScope", appScope);
        params.put("device", "android");
        if(AppContext.getInstance().getHost().isParent() && Constants.isXFNormal()){
            params.put("childId", AppContext.getInstance().getCurrentChild().getId());
        }
        try {
            String jsonStr = httpUtils.httpPostForString(AppContext.getInstance(),url, params);
            if (StringUtils.isJson(jsonStr)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonStr, new TypeToken<AppCategoryResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    @Override
    public MsgResult addApp(String appId) throws HttpConnectException {
        MsgResult result = null;
        // appId appears both in the path and as the appid parameter.
        String url = baseUrl + "/appstore/" + uid + "/" + appId	+ "/add";
        Map<String, Object> params = new HashMap<String, Object>();
        // Uses the same child substitution as getAppList.
        if(AppContext.getInstance().getHost().isParent()) {
            if (Constants.isXFNormal()) {
                String childId = AppContext.getInstance().getCurrentChild().getId();
                params.put("uid", childId);
                params.put("childId", childId);
            } else {
                params.put("uid", uid);
            }
        }else {
            params.put("uid", uid);
        }
        params.put("appid", appId);
        try {
            String jsonText = httpUtils.httpPostForString(AppContext.getInstance(),url, params);
            if (StringUtils.isJson(jsonText)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonText, new TypeToken<MsgResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    @Override
    public MsgResult removeApp(String appId) throws HttpConnectException {
        MsgResult result = null;
        // Same as addApp except for the remove path segment.
        String url = baseUrl + "/appstore/" + uid + "/" + appId	+ "/remove";
        Map<String, Object> params = new HashMap<String, Object>();
        if(AppContext.getInstance().getHost().isParent()) {
            if (Constants.isXFNormal()) {
                String childId = AppContext.getInstance().getCurrentChild().getId();
                params.put("uid", childId);
                params.put("childId", childId);
            } else {
                params.put("uid", uid);
            }
        }else {
            params.put("uid", uid);
        }
        params.put("appid", appId);
        try {
            String jsonText = httpUtils.httpPostForString(AppContext.getInstance(),url, params);
            if (StringUtils.isJson(jsonText)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonText, new TypeToken<MsgResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    @Override
    public AppDetailsResult appDetails(String appId) throws HttpConnectException {
        AppDetailsResult result = null;
        // Same as addApp except for the details path segment and the result type.
        String url = baseUrl + "/appstore/" + uid + "/" + appId	+ "/details";
        Map<String, Object> params = new HashMap<String, Object>();
        if(AppContext.getInstance().getHost().isParent()) {
            if (Constants.isXFNormal()) {
                String childId = AppContext.getInstance().getCurrentChild().getId();
                params.put("uid", childId);
                params.put("childId", childId);
            } else {
                params.put("uid", uid);
            }
        }else {
            params.put("uid", uid);
        }
        params.put("appid", appId);
        try {
            String jsonText = httpUtils.httpPostForString(AppContext.getInstance(),url, params);
            if (StringUtils.isJson(jsonText)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonText, new TypeToken<AppDetailsResult>() {
                }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    @Override
    public AppInfo getAppInfo(String messageId) throws HttpConnectException {
        AppInfo result = null;
        Map<String, Object> params = new HashMap<>(2);
        String url;
        // All three branches build the same URL and differ only in which uid parameters they send.
        if(AppContext.getInstance().getHost().isParent()) {
            if (Constants.isXFNormal()) {
                String childId = AppContext.getInstance().getCurrentChild().getId();
                params.put("uid", childId);
                params.put("childId", childId);
                url = baseUrl + "/appstore/" + uid + "/msg/" + messageId + "/mobileMsgDetail";
            } else {
                params.put("uid", uid);
                url = baseUrl + "/appstore/" + uid + "/msg/" + messageId + "/mobileMsgDetail";
            }
        }else {
            params.put("uid", uid);
            url = baseUrl + "/appstore/" + uid + "/msg/" + messageId + "/mobileMsgDetail";
        }
        params.put("messageId", messageId);
        try {
            // Unlike the other calls, this uses the httpPostForString overload without a context
            // and hands the reply to Gson without an isJson check.
            String jsonStr = httpUtils.httpPostForString(url, params);
            Gson gson = new Gson();
            result = gson.fromJson(jsonStr, new TypeToken<AppInfo>() {
            }.getType());
        }catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return result;
    }

    public void getAppListNew(String appName, String appType, String appScope, int page, int limit,
                              Activity activity, TextHttpResponseHandler responseHandler) {
        // Uses a different endpoint: the method name is a query parameter on UrlConfig.BaseConfig,
        // and the request goes through the application's client rather than HttpUtils. The
        // Activity's Application must be an EClassApplication, or the cast throws
        // ClassCastException.
        String url = UrlConfig.BaseConfig + "&method=store.user.mobile.platform.app.list";
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(appName)) {
            params.put("appName", appName);
        }
        if (!StringUtils.isEmpty(appType)) {
            params.put("appType", appType);
        }
        if (!StringUtils.isEmpty(appScope)) {
            params.put("appScope", appScope);
        }
        params.put("page", page);
        params.put("limit", limit);
        params.put("terminal", 32);
        params.put("systems",  62);
        ((EClassApplication) activity.getApplication()).getClient().get(activity, url,
                 params, responseHandler);
    }

    /**
     * Uses the same transport as getAppListNew; the parameter key here is appId, where addApp uses
     * appid.
     */
    public void addNew(String appId, Activity activity, TextHttpResponseHandler responseHandler) {
        String url = UrlConfig.BaseConfig + "&method=store.user.mobile.app.add";
        RequestParams params = new RequestParams();
        params.put("appId", appId);
        ((EClassApplication) activity.getApplication()).getClient().get(activity, url,
                 params, responseHandler);
    }

    /**
     * Same request shape as addNew, with the delete method name.
     */
    public void removeNew(String appId, Activity activity, TextHttpResponseHandler responseHandler) {
        String url = UrlConfig.BaseConfig + "&method=store.user.mobile.app.delete";
        RequestParams params = new RequestParams();
        params.put("appId", appId);
        ((EClassApplication) activity.getApplication()).getClient().get(activity, url,
                 params, responseHandler);
    }

    /**
     * Same request shape as addNew, with the app info method name.
     */
    public void detailNew(String appId, Activity activity, TextHttpResponseHandler responseHandler) {
        String url = UrlConfig.BaseConfig + "&method=store.app.info";
        RequestParams params = new RequestParams();
        params.put("appId", appId);
        ((EClassApplication) activity.getApplication()).getClient().get(activity, url,
                 params, responseHandler);
    }
}
