/*
 * Fetches either the subjects a teacher teaches in a class or the subjects of a school for a
 * student, and caches each list in a static map. Each cache key joins the signed-in user's open id
 * with the class or school id. Both public entry points check the cache first and go to the
 * network only when the list is missing or empty. The network path parses an asynchronous POST
 * response: code 0 sends the "data" array through Gson into ResultBean objects, caches it and
 * reports success, while any other code, a parse error or a transport failure reports failure with
 * a null list. Every cache key reads the auth token, so both paths need a signed-in user.
 */
package com.iflytek.wrongquestion.utils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.utilities.Util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 获取教师任教、学生自己所有课程（K12课程）
 */
public class SubjectGetter {


    /**
     * 获取学生自己的或者教师任教的科目
     */
    public interface GetListener {

        public void onStart();

        /**
         * Every failure call in this class passes a null list, so resultBeen is null whenever
         * isSuccess is false.
         */
        public void onCompleted(boolean isSuccess, List<ResultBean> resultBeen, String desc);
    }

    /**
     * Gson fills all six fields by name from each element of the response's data array, but only
     * code and name are exposed.
     */
    public static class ResultBean {
        /**
         * code : 08001
         * name : 语文
         * source : 1
         */

        private String code;
        private String name;
        private String userId;
        private String classId;
        private String source;
        private String schoolId;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 内存缓存 先内存里找数据, 没有找到再去拉取
     */
    private static Map<String, List<ResultBean>> memoryCache = new ConcurrentHashMap<String, List<ResultBean>>();

    public static void getTeacherSubject(String classId, SubjectGetter.GetListener listener) {
        // When signed out this returns without calling the listener at all, so the caller gets
        // neither onStart nor onCompleted.
        if (AppContext.getInstance().getAuthToken() == null) { // 未登录时不获取
            return;
        }
        List<ResultBean> resultBeen = getCachedSubjectList(classId);
        // An empty cached list counts as a miss, so a class with no subjects is fetched again on
        // every call.
        if (!CollectionUtils.isEmpty(resultBeen)) {
            if (listener != null) {
                listener.onCompleted(true, resultBeen, "");
            }
        } else {
            SubjectGetter.getTeacherSubjectFromNet(classId, listener);
        }
    }

    public static void getTeacherSubjectFromNet(final String classId, final SubjectGetter.GetListener listener) {
        // When offline, a toast is shown and the listener gets failure with the localized
        // no-network text, without any onStart call.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            if (listener != null) {
                listener.onCompleted(false, null, EClassApplication.getApplication().getString(R.string.info_nonet));

            }
            return;
        }

        if (listener != null) {
            listener.onStart();
        }

        String getTeacherSubjectUrl = UrlConfig.GET_TEACHING_SUBJECT_LIST;

        RequestParams params = new RequestParams();
        params.put("classId", classId);
        // The open id sent as userId is the same one that prefixes the cache key.
        params.put("userId", AppContext.getInstance().getAuthToken().getOpenId());

        EClassApplication.getApplication().getClient().post(EClassApplication.getApplication(), getTeacherSubjectUrl, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A body that is not JSON, or has no "code" field, throws
                            // JSONException and reaches the catch below as a failure.
                            int errorCode = obj.getInt("code");
                            if (errorCode == 0) {
                                String dataJson = obj.getString("data");
                                Gson gson = new Gson();
                                // The anonymous TypeToken keeps the List<ResultBean> element type,
                                // so Gson builds ResultBean objects instead of generic maps.
                                List<ResultBean> subjectResultBeen = gson.fromJson(dataJson,
                                        new TypeToken<List<ResultBean>>() {
                                        }.getType());
                                // 将其缓存到对应的缓存中
                                SubjectGetter.cacheSubjectList(classId, subjectResultBeen);

                                if (listener != null) {
                                    listener.onCompleted(true, subjectResultBeen, "");
                                }
                            } else if (listener != null) {
                                listener.onCompleted(false, null, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onCompleted(false, null, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (listener != null) {
                            listener.onCompleted(false, null, error.getMessage());
                        }
                    }
                });
    }

    public static void getStudentSubject(final String schoolId, final SubjectGetter.GetListener listener) {
        // This path has no sign-in check, but getCachedSubjectList builds its key from the auth
        // token, so it still needs a signed-in user.
        List<ResultBean> resultBeen = getCachedSubjectList(schoolId);
        if (!CollectionUtils.isEmpty(resultBeen)) {
            if (listener != null) {
                listener.onCompleted(true, resultBeen, "");
            }
        } else {
            SubjectGetter.getStudentSubjectFromNet(schoolId, listener);
        }
    }

    public static void getStudentSubjectFromNet(final String schoolId, final SubjectGetter.GetListener listener) {
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            if (listener != null) {
                listener.onCompleted(false, null, EClassApplication.getApplication().getString(R.string.info_nonet));

            }
            return;
        }

        if (listener != null) {
            listener.onStart();
        }

        String getStudentSubjectUrl = UrlConfig.GET_SCHOOL_SUBJECT_LIST;

        RequestParams params = new RequestParams();
        // Only schoolId is sent, so the user enters only through the cache key.
        params.put("schoolId", schoolId);

        EClassApplication.getApplication().getClient().post(EClassApplication.getApplication(), getStudentSubjectUrl, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int errorCode = obj.getInt("code");
                            if (errorCode == 0) {
                                String dataJson = obj.getString("data");
                                Gson gson = new Gson();
                                List<ResultBean> subjectResultBeen = gson.fromJson(dataJson,
                                        new TypeToken<List<ResultBean>>() {
                                        }.getType());
                                // 将其缓存到对应的缓存中
                                SubjectGetter.cacheSubjectList(schoolId, subjectResultBeen);

                                if (listener != null) {
                                    listener.onCompleted(true, subjectResultBeen, "");
                                }
                            } else if (listener != null) {
                                // A non-zero code reports failure with an empty description and
                                // caches nothing.
                                listener.onCompleted(false, null, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onCompleted(false, null, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (listener != null) {
                            listener.onCompleted(false, null, error.getMessage());
                        }
                    }
                });
    }

    private static String buildCacheKey(String Id) {
        // For example, open id "u1" and id "c9" give the key "u1_c9", so after an account switch
        // the lists cached by the previous user are not found.
        return AppContext.getInstance().getAuthToken().getOpenId() + "_" + Id;
    }

    public static void cacheSubjectList(String Id, List<ResultBean> resultBeenList) {
        // A null id or list is ignored. An empty list is stored, but the entry points read it back
        // as a miss.
        if (Id == null || resultBeenList == null) {
            return;
        }
        memoryCache.put(buildCacheKey(Id), resultBeenList);
    }

    public static List<ResultBean> getCachedSubjectList(String Id) {
        // Returns null on a miss; the id is not null-checked, so a null id produces a key ending
        // in "_null".
        return memoryCache.get(buildCacheKey(Id));
    }


}
