/*
 * Fetches the list of class receivers for the current user and role, and keeps the parsed list in
 * a static in-memory map keyed by "userId_roleName". A cache hit answers the listener at once,
 * without onStart. A miss goes through a network check and then a POST to RECIPIENT_URL, whose
 * JSON array is parsed with Gson and cached on success. Callers get one onCompleted for every
 * outcome, while onStart fires only when a request is actually sent.
 */
package com.iflytek.eclass.homework;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.ClazzConnectModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.utilities.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReceiverGetter {
    /**
     * Shared by all callers and threads. This class has no code that removes entries, so a list
     * stays cached for the life of the process once it has been fetched.
     */
    private static Map<String, List<ClazzConnectModel>> memoryCache = new ConcurrentHashMap<String, List<ClazzConnectModel>>();

    public static void getReceiverList(final GetListener listener) {
        EClassApplication application = EClassApplication.getApplication();
        final String userId = application.getCurrentUser().getUserId();
        final String roleName = application.getCurrentUser().getRoleName();
        List<ClazzConnectModel> clazzList = getCachedReceiverList(userId, roleName);
        if(clazzList != null) {
            if(listener != null) {
                // On a hit the callback runs synchronously on the caller's thread, and the cached
                // list instance itself is passed out.
                listener.onCompleted(true, clazzList, "");
            }
        }else {
            getReceiverListFromNet(userId, roleName, listener);
        }
    }

    private static void getReceiverListFromNet(final String userId, final String roleName, final GetListener listener) {
        // Offline, the user sees a toast, and the listener gets a failure with the "no network"
        // string but never gets onStart.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            if(listener != null) {
                listener.onCompleted(false, null, EClassApplication.getApplication().getString(R.string.info_nonet));
            }
            return;
        }
        if(listener != null) {
            listener.onStart();
        }

        RequestParams params = new RequestParams();
        params.add("userId", userId);
        params.add("roleName", roleName);
        String url = UrlConfig.RECIPIENT_URL;
        EClassApplication.getApplication().getClient()
                .post(EClassApplication.getApplication(), url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, String content) {
                        try {
                            List<ClazzConnectModel> clazzList = new Gson().fromJson(content, new TypeToken<ArrayList<ClazzConnectModel>>() {}.getType());
                            // A null parse result is not cached but is still reported as success
                            // with a null list. A malformed body throws and is reported as failure
                            // below.
                            if(clazzList != null) {
                                cacheReceiverList(userId, roleName, clazzList);
                            }
                            if(listener != null) {
                                listener.onCompleted(true, clazzList, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(listener != null) {
                                listener.onCompleted(false, null, e.getMessage());
                            }
                        }
                    }
                    @Override
                    public void onFailure(int code,Throwable error) {
                        if(listener != null) {
                            listener.onCompleted(false, null, error.getMessage());
                        }
                    }
                });
    }

    private static void cacheReceiverList(String userId, String roleName, List<ClazzConnectModel> clazzList) {
        // Skips any null argument, which also keeps nulls out of the ConcurrentHashMap, since it
        // rejects null values.
        if(userId == null || roleName == null || clazzList == null)
            return;
        String key = buildCacheKey(userId, roleName);
        memoryCache.put(key, clazzList);
    }

    private static String buildCacheKey(String userId, String roleName) {
        // For example, user "42" with role "teacher" gives "42_teacher", so a user who switches
        // roles gets a separate cache entry.
        return userId + "_" + roleName;
    }

    private static List<ClazzConnectModel> getCachedReceiverList(String userId, String roleName) {
        String key = buildCacheKey(userId, roleName);
        return memoryCache.get(key);
    }

    /**
     * onCompleted fires exactly once per getReceiverList call, with errMsg empty on success.
     */
    public interface GetListener {
        void onStart();
        void onCompleted(boolean success, List<ClazzConnectModel> clazzList, String errMsg);
    }
}
