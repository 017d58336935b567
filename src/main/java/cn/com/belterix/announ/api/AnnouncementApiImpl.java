/*
 * Wraps the announcement endpoints of the remote server. Each method builds a full URL from
 * baseUrl and fills a parameter map, then posts it through postAsString. The result is either
 * returned as the raw response string or parsed with Gson into a bean. Parse failures are rethrown
 * as HttpException. Every parsing method except getAnnouncementClassify returns null instead of
 * parsing when StringUtils.isJson rejects the body.
 */
package cn.com.belterix.announ.api;

import android.text.TextUtils;

import cn.com.belterix.announ.bean.AnnouncementComment;
import cn.com.belterix.announ.bean.AnnouncementDetail;
import cn.com.belterix.announ.bean.AnnouncementOneClassify;
import cn.com.belterix.announ.bean.AnnouncementStatistics;
import cn.com.belterix.announ.bean.ClassifyWithNoread;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.bean.SchoolAnnouncement;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementApiImpl implements AnnouncementApi {

    /**
     * Looked up by name from the bean factory, so it can be null. postAsString repeats the lookup
     * before every request.
     */
    private HttpUtils httpUtils;
    /**
     * Prefix of every endpoint URL and of the download URL. Callers build their action string from
     * it before postAsString runs, so the reset inside postAsString only affects later calls.
     */
    private String baseUrl = Constants.leXueHost;

    public AnnouncementApiImpl() {
        this.httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    }

    /**
     * Sends params to action, which must already be a full URL, using the shared token and the
     * application context, and returns the response body. An HttpException from the post
     * propagates unchanged to every caller.
     */
    private String postAsString(String action, Map<String, Object> params) throws HttpException {
        if(this.httpUtils == null)this.httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        if(baseUrl == null) baseUrl = Constants.leXueHost;
        return httpUtils.httpPostForString(Constants.leXueToken, AppContext.getInstance(), action, params);
    }

    @Override
    public String buildFileDownloadUrl(String path) {
        // No request is made here, and the path is appended to the query string as given.
        return baseUrl + "/ios/common/downloadFile.do?path="+path;
    }

    @Override
    public List<AnnouncementOneClassify> getAnnouncementClassify(boolean isApp) throws HttpException {
        String action = baseUrl+"/mobile/infomation/sorts.do";
        Map<String, Object> params = new HashMap<>();
        // Exactly one filter key is sent, appIds or menuIds, depending on isApp.
        if(isApp) {
            params.put("appIds", "APP_ID_PLACEHOLDER");
        } else {
            params.put("menuIds", "65a53b0c460241eb84d8a48e45748f26");
        }
        String json = postAsString(action,params);
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<AnnouncementOneClassify>>(){}.getType();
            // Unlike the other parsing methods, there is no isJson check here. A body Gson cannot
            // read surfaces as an HttpException carrying the parse message.
            return gson.fromJson(json,type);
        } catch (Exception e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

	@Override
	public List<SchoolAnnouncement> getSchoolAnnouncement(String code, String categroyId, String page, String size)
			throws HttpException {
		String action = baseUrl+"/mobile/infomation/news.do";
		Map<String, Object> params = new HashMap<>();
		// page and size are passed through untouched under the keys start and pageSize.
		params.put("start", page);
		params.put("pageSize", size);
		// A null or empty code or column id leaves that key out entirely, so the request is not
		// filtered on it.
		if(!TextUtils.isEmpty(code)) {
			params.put("code", code);
		}
		if(!TextUtils.isEmpty(categroyId)) {
			params.put("columnId", categroyId);
		}
		String json = postAsString(action,params);
		Gson gson = null;
		try {
			gson = new Gson();
			Type type = new TypeToken<List<SchoolAnnouncement>>(){}.getType();
            // A non-JSON body yields null instead of an exception, so callers must handle a null
            // list.
            if(StringUtils.isJson(json)) {
    			return gson.fromJson(json,type);
    		} else {
    			return null;
    		}
		} catch (Exception e) {
			throw new HttpException(Exceptions.getMessage(e));
		}
	}

    @Override
    public ClassifyWithNoread getAnnouncementColumn(String code) throws HttpException {
        String action = baseUrl+"/mobile/infomation/columnTree.do";
        Map<String, Object> params = new HashMap<>();
        // The code is put even when null, since HashMap accepts null values.
        params.put("code", code);
        String json = postAsString(action,params);
        Type type = new TypeToken<ClassifyWithNoread>(){}.getType();
        try {
            Gson gson = new Gson();
            if(StringUtils.isJson(json)) {
                return gson.fromJson(json,type);
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    @Override
    public AnnouncementDetail getAnnouncementDetail(String infomationId) throws HttpException {
        String action = baseUrl+"/mobile/infomation/infomation.do";
        Map<String, Object> params = new HashMap<>();
        params.put("infomationId", infomationId);
        String json = postAsString(action,params);
        Type type = new TypeToken<AnnouncementDetail>(){}.getType();
        try {
            Gson gson = new Gson();
            if(StringUtils.isJson(json)) {
                return gson.fromJson(json,type);
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    @Override
    public AnnouncementStatistics getAnnouncementStatistics(String infomationId) throws HttpException {
        String action = baseUrl+"/mobile/infomation/readStatus.do";
        Map<String, Object> params = new HashMap<>();
        params.put("infomationId", infomationId);
        String json = postAsString(action,params);
        Type type = new TypeToken<AnnouncementStatistics>(){}.getType();
        try {
            Gson gson = new Gson();
            if(StringUtils.isJson(json)) {
                return gson.fromJson(json,type);
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    @Override
    public AnnouncementComment getAnnouncementComment(String infomationId) throws HttpException {
        String action = baseUrl+"/mobile/infomation/comments.do";
        Map<String, Object> params = new HashMap<>();
        params.put("infomationId", infomationId);
        String json = postAsString(action,params);
        Type type = new TypeToken<AnnouncementComment>(){}.getType();
        try {
            Gson gson = new Gson();
            if(StringUtils.isJson(json)) {
                return gson.fromJson(json,type);
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    @Override
    public String replyAnnouncementComment(String infomationId, String parentId, String content) throws HttpException {
        String action = baseUrl+"/mobile/infomation/addComment.do";
        Map<String, Object> params = new HashMap<>();
        params.put("infomationId", infomationId);
        params.put("content", content);
        // parentId is put even when null, as HashMap accepts null values. The reply's result is
        // returned as the raw response string for the caller to interpret.
        params.put("parentId", parentId);
        String json = postAsString(action,params);
        return json;
    }

    @Override
    public String praiseAnnouncementComment(String commentId) throws HttpException {
        String action = baseUrl+"/mobile/infomation/supportComment.do";
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        // The raw response string is returned unparsed.
        String json = postAsString(action,params);
        return json;
    }
}
