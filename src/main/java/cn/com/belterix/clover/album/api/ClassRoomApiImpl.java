/*
 * Wraps the server's class, profile, growth-record, micro-course and child-status endpoints as
 * calls that return the raw response string. Every public method first calls initBeans, which on
 * first use caches the HttpUtils bean, the base URL and the current user's id in fields; later
 * calls reuse those values. Each method then builds a path from baseUrl (or the host) and uid,
 * collects request fields in a map, and hands off to doGet, which puts the fields into the URL, or
 * doPost, which sends them as form fields. HttpException is passed straight to the caller.
 */
package cn.com.belterix.clover.album.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.StringUtils;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ClassRoomApiImpl implements ClassRoomApi{


	/**
	 * Stays null until initBeans runs, and that null is the only signal that baseUrl and uid have
	 * not been loaded yet.
	 */
	private HttpUtils httpUtils;
	private String baseUrl;
	private String uid;
	
	/*ta的资源*/
	@Override
	public String loadTaResource(Context context, String... params) throws HttpException {
		initBeans(context);
		Map<String,Object>fieldMap=new HashMap<String,Object>();
		// Fields are sent only when exactly three params are given (page, limit, search). With any
		// other count the POST carries an empty map, though uid is still in the path.
		if(params.length==3){
			fieldMap.put("uid", uid);
			fieldMap.put("page", params[0]);
			fieldMap.put("limit",params[1]);
			if(params[2]!=null)
				fieldMap.put("search", params[2]); 
		}
		// Builds the same prefix as baseUrl followed by "/course/user/...", but concatenates it
		// from the host directly.
		String url=httpUtils.getHost()+"services/lexin/course/user/"+uid+"/resource";
		return doPost(context, url, fieldMap);
	}
	
	/*完善个人信息*/
	@Override
	public String perfectPerInfo(Context context, String... params)throws HttpException {
		initBeans(context);
		String url=baseUrl+"/user/"+uid+"/update/baseinfo";
		Map<String,Object>fieldMap=new HashMap<String,Object>();
		fieldMap.put("uid",uid);
		// params[0] is required, so calling with no params throws ArrayIndexOutOfBoundsException.
		// userno is added only when exactly two params are given and the second is non-null.
		fieldMap.put("name", params[0]);
		if(params.length==2&&params[1]!=null){
			fieldMap.put("userno", params[1]);
			
		}
		return doPost(context, url, fieldMap);
	}
	
	/*加入班级*/
	@Override
	public String joinChildrenClass(Context context, String classId, String relation) throws HttpException {
		initBeans(context);
		String url=baseUrl+"/user/"+uid+"/join/"+classId+"/child";
		Map<String,Object>fieldMap=new HashMap<String,Object>();
		fieldMap.put("relation", relation);
		return doGet(context, url, fieldMap);
	}
	
	
	/*获取孩子成长档案*/
	@Override
	public String getGrowthRecord(Context context, String year)throws HttpException {
		initBeans(context);
		Map<String,Object>fieldMap=new HashMap<String,Object>();
		String url = baseUrl+"/course/user/"+uid+"/view/child/record";
		fieldMap.put("uid", uid);
		// A year that StringUtils.isEmpty rejects is left out, so only uid is sent.
		if(!StringUtils.isEmpty(year))
		fieldMap.put("year", year);
		return doGet(context, url, fieldMap);
	}


	@Override
	public String loadPersonalInfo(Context context)throws HttpException {
		initBeans(context);
		String url = baseUrl+"/u/"+uid+"/info";
		// Passing null makes doGet skip URL formatting.
		return doGet(context, url, null);
	}


	@Override
	public String loadTaWeiKeItems(Context context, String... params)throws HttpException {
		initBeans(context);
		String url="";
		Map<String,Object>fieldMap=new HashMap<String,Object>();
		fieldMap.put("page", params[0]);
		fieldMap.put("limit", params[1]);
		// The layout of params depends on the course mode. New mode reads seven entries: page,
		// limit, levelId, subjectId, versionId, gradeId and search, each tested with isEmpty. Old
		// mode reads six: page, limit, subjectId, grade, levelId and search, each tested only for
		// null. Callers must pass the length that matches the current mode, or an index exception
		// follows.
		if (AppContext.getInstance().isNewStructCourse()) {
			url=baseUrl+"/course/micro/"+uid+"/struct/list";
			if(!StringUtils.isEmpty(params[2]))
			fieldMap.put("levelId", params[2]);
			if(!StringUtils.isEmpty(params[3]))
			fieldMap.put("subjectId", params[3]);
			if(!StringUtils.isEmpty(params[4]))
			fieldMap.put("versionId", params[4]);
			if(!StringUtils.isEmpty(params[5]))
			fieldMap.put("gradeId", params[5]);
			if(!StringUtils.isEmpty(params[6]))
			fieldMap.put("searchParam", StringUtils.encodeURL(params[6]));
		}else {
			
			url=baseUrl+"/courseMicro/"+uid+"/list";
			if(params[2]!=null)
			fieldMap.put("subjectId", params[2]);
			if(params[3]!=null)
			fieldMap.put("grade", params[3]);
			if(params[4]!=null)
			fieldMap.put("levelId",params[4]);
            if(params[5]!=null)
            fieldMap.put("searchParam", StringUtils.encodeURL(params[5]));
        }
        // In both modes teacherId is set to the current user.
        fieldMap.put("teacherId", uid);
        return doGet(context, url, fieldMap);
    }


    @Override
    public String loadSituations(Context context, String maxId, String minId, int pageSize) throws HttpException {
        initBeans(context);
        String url = baseUrl + "/course/user/" + uid + "/child/status/list";
        HashMap<String, Object> params = new HashMap<String, Object>();
        // maxId is sent as minIdNotIncludeSelf and minId as maxIdNotIncludeSelf. Either one is
        // dropped when empty, so with both empty only limit is sent.
        params.put("limit", pageSize);
        if(!StringUtils.isEmpty(maxId))
            params.put("minIdNotIncludeSelf",maxId);
        if(!StringUtils.isEmpty(minId))
            params.put("maxIdNotIncludeSelf",minId);
        return doGet(context, url, params);
    }

    /**
     * Runs its body once per instance. uid is read from the host at that moment and kept for the
     * life of the instance.
     */
    private void initBeans(Context context){
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost()+"services/lexin";
			uid = AppContext.getInstance().getHost().getId();
		}
	}
	
	
	
	public String doGet(Context context, String url, Map<String, Object> params)
			throws HttpException {
		// A null or empty map skips formatUrl, so the URL is sent unchanged.
		if (params != null && params.size() > 0) {
			url = HttpUtils.formatUrl(url, params);
		}
		return httpUtils.httpGetForString(context, url);
	}

	
	/**
	 * Passes null in the file-map slot, which TweetApiImpl fills with files, so only form fields
	 * are posted.
	 */
	public String doPost(Context context,String url,Map<String,Object> params)
			throws HttpException{
		return httpUtils.httpPostForString(context, url, params, null);
	}
	
}
