/*
 * Implements WeikeApi on top of a shared HttpUtils bean. Every interface method first calls
 * initBeans, which on first use fetches the bean, builds the service base URL and caches the
 * signed-in host's id as uid; all later requests share these three fields. Each method builds a
 * path from the host, ids and uid, and puts only the filters that are set into a parameter map. It
 * then sends a GET (parameters turned into a query string by formatUrl) or a POST. Finally it
 * either returns the raw body or parses it with Gson or org.json into DTOs. The doGet and doPost
 * helpers rely on httpUtils, so initBeans must already have run.
 */
package cn.com.belterix.weike.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.weike.bean.TweetWeiKeDTO;
import cn.com.belterix.weike.bean.WeiKeCommentDTO;
import cn.com.belterix.weike.bean.WeiKeDTO;
import cn.com.belterix.weike.bean.WeiKeRespondCommDTO;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeikeApiImpl implements WeikeApi {

    /**
     * Host plus "services/lexin"; the prefix for most request paths.
     */
    private String baseUrl;
    private HttpUtils httpUtils;
    /**
     * Id of the AppContext host, read once and placed into many request paths.
     */
    private String uid;

    private void initBeans(Context ct) {
        // The null check makes this run only once per instance, so baseUrl and uid keep the values
        // from the first call.
        if (httpUtils == null) {
            httpUtils = (HttpUtils) BeanFactoryProxy
                    .getBean("httpUtils");
            baseUrl = httpUtils.getHost() + "services/lexin";
            uid = AppContext.getInstance().getHost().getId();
        }
    }


    /**
     * Multipart-capable POST; it simply delegates, so httpUtils must already be set by initBeans.
     */
    public String doPost(Context ct, String uri, Map<String, Object> params,
                         Map<String, File> fileParams) throws HttpException {
        String result = httpUtils.httpPostForString(ct, uri, params,
                fileParams);
        return result;
    }

    public String doGet(Context context, String uri, Map<String, Object> params)
            throws HttpException {
        String url = uri;
        // A null or empty map sends the uri unchanged. Otherwise formatUrl appends the parameters.
        if (params != null && params.size() > 0) {
            url = com.tools.HttpUtils.formatUrl(uri, params);
        }
        return httpUtils.httpGetForString(context, url);
    }

    public String doPost(Context context, String uri, Map<String, Object> params)
            throws HttpException {
        String result = httpUtils.httpPostForString(context, uri, params, null);
        return result;
    }

    /**
     * 获取课程列表
     */
    @Override
    public String findCourseList(Context context, int page, int limit) throws HttpConnectException {
        initBeans(context);
        // Lists the courses of the current user (uid), paged by page and limit.
        String url = baseUrl + "/global/micro/course/" + uid + "/list";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("limit", limit);
        try {
            return doGet(context, url, params);
        } catch (HttpException e) {
            // Wraps the failure so callers see the exception type the interface declares for this
            // call.
            throw new HttpConnectException(e);
        }
    }


    /**
     * 加载公共微课
     */
    @Override
    public ArrayList<WeiKeDTO> loadPubWeiKe(int page, int limit,
                                            String levleId, String subjectId, String versionId, String gradeId,
                                            String searchParam, Context context) throws HttpException,
            TweetException {
        initBeans(context);

        // Only non-null filters are sent. An empty string is still sent, unlike
        // loadNewTweetOfWeiKe, which skips empty values.
        HashMap<String, Object> map = new HashMap<>();
        if (null != levleId) {
            map.put("levelId", levleId);
        }
        if (null != subjectId) {
            map.put("subjectId", subjectId);
        }
        if (null != versionId) {
            map.put("versionId", versionId);
        }
        if (null != gradeId) {
            map.put("gradeId", gradeId);
        }
        if (null != searchParam) {
            map.put("searchParam", searchParam);
        }
        map.put("page", page);
        map.put("limit", limit);

        String commonMicroUrl = httpUtils.getHost() + "services/lexin/global/micro/resource/list/";

        String json = httpUtils.httpPostForString(context, commonMicroUrl, map, null);

        // Expects a JSON array of WeiKeDTO. Any body that StringUtils.isJson rejects returns null
        // instead of failing.
        if (StringUtils.isJson(json)) {
            Gson gson = new Gson();
            ArrayList<WeiKeDTO> list = gson.fromJson(json,
                    new TypeToken<ArrayList<WeiKeDTO>>() {
                    }.getType());
            return list;
        } else {
            return null;
        }
    }

    /**
     * 获取各类所有微课
     */
    @Override
    public ArrayList<TweetWeiKeDTO> loadTweetOfWeiKe(String accountId, int page,
                                                     int limit, String subjectId, String gradeCode, String levelId,
                                                     String courseId, String searchParam, Context context)
            throws HttpException, TweetException {

        initBeans(context);
        String url = httpUtils.getHost() + "services/lexin/courseMicro/" + accountId + "/list/";
        HashMap<String, Object> map = new HashMap<>();
        if (null != subjectId) {
            map.put("subjectId", subjectId);
        }
        if (null != gradeCode) {
            // The request names differ from the arguments: gradeCode goes out as "grade" and
            // courseId as "teacherId".
            map.put("grade", gradeCode);
        }
        if (null != levelId) {
            map.put("levelId", levelId);
        }
        if (null != courseId) {
            map.put("teacherId", courseId);
        }
        if (null != searchParam) {
            // The search text is encoded with StringUtils.encodeURL before formatUrl adds it to
            // the query.
            map.put("searchParam", StringUtils.encodeURL(searchParam));
        }
        map.put("page", page);
        map.put("limit", limit);

        String purl = HttpUtils.formatUrl(url, map);
        String result = httpUtils.httpGetForString(context, purl);

        // A null body gives null. Otherwise the whole body is handed to TweetWeiKeDTO.getData.
        if (result != null) {
            return TweetWeiKeDTO.getData(result.toString());
        }
        return null;
    }


    @Override
    public ArrayList<TweetWeiKeDTO> loadNewTweetOfWeiKe(String accountId, int page, int limit, String levleCode, String subjectId, String versionCode, String gradeCode, String schoolCode, String searchParam, Context context) throws HttpException, TweetException {
        initBeans(context);
        String accountUri = httpUtils.getHost() + "services/lexin/course/micro/" + accountId + "/struct/list/";
        HashMap<String, Object> map = new HashMap<>();
        // Filters are skipped when StringUtils.isEmpty reports them empty, not only when they are
        // null.
        if (!StringUtils.isEmpty(levleCode)) {
            map.put("levelId", levleCode);
        }
        if (!StringUtils.isEmpty(subjectId)) {
            map.put("subjectId", subjectId);
        }
        if (!StringUtils.isEmpty(versionCode)) {
            map.put("versionId", versionCode);
        }
        if (!StringUtils.isEmpty(gradeCode)) {
            map.put("gradeId", gradeCode);
        }
        if (!StringUtils.isEmpty(schoolCode)) {
            map.put("schoolId", schoolCode);
        }
        if (!StringUtils.isEmpty(searchParam)) {
            map.put("searchParam", StringUtils.encodeURL(searchParam));
        }
        map.put("page", page);
        map.put("limit", limit);

        String purl = HttpUtils.formatUrl(accountUri, map);
        String json = httpUtils.httpGetForString(context, purl);
        // Starts as an empty list, so a missing "list" key or a parse failure returns an empty
        // list rather than null.
        ArrayList<TweetWeiKeDTO> dataDTOs = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            // The body must be a JSON object whose "list" array is re-serialised and parsed by
            // getData.
            JSONArray jsonArray = object.optJSONArray("list");

            if (jsonArray != null) {
                dataDTOs = TweetWeiKeDTO.getData(jsonArray.toString());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataDTOs;


    }

    /**
     * 获取老师除本课以外的所有微课
     */
    @Override
    public String loadCourseWeikeExceptSelf(Context context, String weikeId)
            throws HttpException {
        initBeans(null);
        // Lessons of the current user other than weikeId. The raw body is returned, and the
        // request uses the application context from AppContext.
        String url = baseUrl + "/course/micro/" + uid + "/except/" + weikeId;
        return doGet(AppContext.getInstance(), url, null);
    }

    /**
     * 相关推荐微课列表
     */
    @Override
    public String loadRecommendWeike(Context context, String weikeId)
            throws HttpException {
        initBeans(null);
        // Recommended lessons related to weikeId for the current user, returned as the raw body.
        String url = baseUrl + "/global/micro/" + uid + "/recommed/" + weikeId + "/list";
        return doGet(AppContext.getInstance(), url, null);
    }


    /**
     * 根据微课视频id 或者课程 id(公共微课视频id) 获得评论
     */
    @Override
    public ArrayList<WeiKeCommentDTO> loadCommentOfWeikeVideo(String weikeId, int tag,
                                                              Context context) throws HttpException,
            TweetException {

        initBeans(context);
        ArrayList<WeiKeCommentDTO> retList = new ArrayList<>();
        String url = httpUtils.getHost() + "services/lexin/courseMicroComment/" + weikeId + "/list/";
        // Tag 1 adds moduleType=global_micro to the query. Any other tag sends the plain list URL.
        if (1 == tag) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("moduleType", "global_micro");
            url = HttpUtils.formatUrl(url, map);
        }
        String result = httpUtils.httpGetForString(context, url);
        try {
            // The body must be a JSON array. An empty array returns null, while a JSONException
            // leaves retList as it stood, possibly empty.
            JSONArray array = new JSONArray(result);
            int len = array.length();
            if (len <= 0)
                return null;
            for (int i = 0; i < len; i++) {
                WeiKeCommentDTO wk = new WeiKeCommentDTO();
                JSONObject obj = array.optJSONObject(i);
                String jsonStr = obj.toString();
                // Each element is re-serialised and mapped by Gson, replacing the placeholder
                // object created just above.
                wk = new Gson().fromJson(jsonStr, WeiKeCommentDTO.class);
                retList.add(wk);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retList;
    }

    /**
     * 发送评论
     */
    @Override
    public WeiKeCommentDTO sendCommentOfWeike(String courseId, String videoId,
                                              String replyId, String moduleType, String msg, Context context)
            throws HttpException {

        initBeans(context);
        String uri = httpUtils.getHost() + "services/lexin/courseMicro/" + courseId + "/" + videoId + "/comment";

        Map<String, Object> params = new HashMap<String, Object>();

        // replyId and moduleType are sent only when non-null. msg is always put in the map.
        if (null != replyId) {
            params.put("replyId", replyId);
        }
        if (null != moduleType) {
            params.put("moduleType", moduleType);
        }
        params.put("msg", msg);

        String result = httpUtils.httpPostForString(context, uri, params,
                null);
        Gson gson = new Gson();
        try {
            WeiKeRespondCommDTO wc = gson.fromJson(result,
                    WeiKeRespondCommDTO.class);
            // The reply is read as WeiKeRespondCommDTO and converted with toWeiKeComment. A null
            // parse gives null, and malformed JSON is rethrown as HttpException carrying the Gson
            // error message.
            return wc != null ? wc.toWeiKeComment() : null;
        } catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    /**
     * 删除某条微课评论
     */
    @Override
    public boolean deleteCommentOfWeike(String videoId, String commId,
                                        Context context) throws HttpException, TweetException {

        initBeans(context);
        // Removal is requested with a GET on the remove path for the video and comment ids.
        String url = httpUtils.getHost() + "services/lexin/courseMicroComment/" + videoId + "/" + commId + "/remove/";
        String json = httpUtils.httpGetForString(context, url);
        boolean flag = false;

        try {
            JSONObject object = new JSONObject(json);
            // A missing "success" key, or a body that is not a JSON object, leaves flag false.
            flag = object.optBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 根据微课id获得课程数据
     */
    @Override
    public String loadWeikeInfo1(Context context, String weikeId) throws HttpException {
        initBeans(null);
        // Course data for the lesson under the "coursemicro/info" path, returned as the raw body.
        String url = baseUrl + "/coursemicro/info/" + uid + "/" + weikeId;
        return doGet(AppContext.getInstance(), url, null);

    }

    /**
     * 根据微课id获得课程数据
     */
    @Override
    public String loadWeikeInfo2(Context context, String weikeId) throws HttpException {
        initBeans(null);
        // Course data for the lesson under the user-scoped "course/user/.../micro" path, returned
        // as the raw body.
        String url = baseUrl + "/course/user/" + uid + "/micro/" + weikeId + "/info";
        return doGet(AppContext.getInstance(), url, null);

    }

    /**
     * 微课播放后统计
     */
    @Override
    public void statisWeikeTimes(Context context, String weikeId, String moduleType)
            throws HttpException {
        initBeans(null);
        // Records a view of the lesson for uid. The response body is discarded, and moduleType is
        // added only when non-empty.
        String url = baseUrl + "/coursemicro/viewlog/" + uid + "/" + weikeId;
        Map<String, Object> params = new HashMap<String, Object>();
        if (!StringUtils.isEmpty(moduleType))
            params.put("moduleType", moduleType);
        doGet(AppContext.getInstance(), url, params);
    }

    /**
     * 保存视频播放历史
     */
    @Override
    public String saveVideoPlayHistory(Context context, Object... data) throws HttpException {
        initBeans(context);
        String url = baseUrl + "/resource/saveVideoPlayHistory";
        Map<String, Object> fileMap = new HashMap<>();
        // Sent as GET query parameters: uid from the cached field and three positional arguments.
        // Fewer than three elements in data throws ArrayIndexOutOfBoundsException.
        fileMap.put("uid", uid);
        fileMap.put("uuid", data[0]);
        fileMap.put("resourceModuleId", data[1]);
        fileMap.put("seconds", data[2]);
        // Logs the four values sent, at error level.
        LogUtils.e("saveVideoPlayHistory" + uid + "," + data[0] + "," + data[1] + "," + data[2]);
        return doGet(context, url, fileMap);
    }


    /**
     * 获取uri
     */
    @Override
    public String getYoyaUri(String resourceModuleId) throws HttpException {
        initBeans(null);
        // The resource module id and uid form the path. The raw POST response is returned.
        String url = baseUrl + "/course/play/yoya/" + resourceModuleId + "/" + uid;
        Map<String, Object> fileMap = new HashMap<>();
        // A new random UUID is generated on every call and sent as the only POST parameter.
        fileMap.put("uuid", UUID.randomUUID().toString());
        return doPost(AppContext.getInstance(), url, fileMap);
    }

}
