/*
 * Implements the exam API by building REST URLs on the host from a shared HttpUtils bean, issuing
 * GET or POST requests, and turning JSON responses into DTO lists with Gson. Every public method
 * first calls initBeans, which fetches the HttpUtils bean and fills baseUrl and uid once; later
 * calls reuse these fields. The list queries send only the filters that are supplied, plus page
 * and limit. JSON parse errors are rethrown as HttpException, while getExamClasses turns a request
 * HttpException into HttpConnectException.
 */
package cn.com.belterix.exam.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.CategoryExamDTO;
import cn.com.belterix.clover.manager.dto.QuestionAnswerBean;
import cn.com.belterix.exam.bean.ExamCourseDTO;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamApiImpl implements ExamApi{

    private HttpUtils httpUtils;
    private String baseUrl;
    private String uid;


    /**
     * httpUtils being non-null marks initialisation as done, so baseUrl and uid are computed only
     * on the first call and uid keeps the host user's id from that moment.
     */
    private void initBeans() {
        if(httpUtils != null){
            return;
        }
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        baseUrl = httpUtils.getHost()+"services/lexin";
        uid = AppContext.getInstance().getHost().getId();
    }
    
    @Override
    public String getExamClasses(String userId) throws HttpConnectException{
        initBeans();
        // The URL combines the cached uid with the given userId, e.g. uid "u1" and userId "s9"
        // give baseUrl + "/course/u1/examStds/s9/class".
        String url = baseUrl +"/course/"+uid+"/examStds/"+userId +"/class";
        try {
            return httpUtils.httpGetForString(url);
        } catch (HttpException e) {
            // Converts to the exception the interface declares, carrying over only the message.
            throw new HttpConnectException(e.getMessage());
        }
    }

    @Override
    public ArrayList<CategoryExamDTO> loadExamList(String categoryId, int offset, int count, String subjectIdList, String grade, String levelId, String teacherId, Context context)throws HttpException {
        initBeans();
        String url = httpUtils.getHost() + "services/lexin/courseExam/"+categoryId + "/list";
        HashMap<String,Object> paramMap = new HashMap<String, Object>();
        // Only null filters are left out here, so an empty string is still sent as a parameter.
        if(subjectIdList != null){
            paramMap.put("subjectId", subjectIdList);
        }
        if(grade != null){
            paramMap.put("grade", grade);
        }
        if(levelId != null){
            paramMap.put("levelId", levelId);
        }
        if(teacherId != null){
            paramMap.put("teacherId", teacherId);
        }
        // offset is sent unchanged under the key page and count under limit.
        paramMap.put("page", offset);
        paramMap.put("limit", count);
        String contentURL = HttpUtils.formatUrl(url, paramMap);
        String content = httpUtils.httpGetForString(context,contentURL);

        Type type = new TypeToken<ArrayList<CategoryExamDTO>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<CategoryExamDTO> list ;
        try {
            // Here the body is expected to be a bare JSON array of exam entries.
            list = gson.fromJson(content, type);
        } catch (JsonSyntaxException e) {
            // Only JSON syntax errors are converted here; request failures already come out of
            // httpGetForString as HttpException.
            throw new HttpException(Exceptions.getMessage(e));
        }
        return list;
    }
    
    @Override
    public ArrayList<CategoryExamDTO> loadNewExamList(String categoryId,
            int offset, int count,String levelId, String subjectId,
            String textBookVersionId, String gradeId,String name, Context context) throws HttpException {
        initBeans();
        String url = httpUtils.getHost() + "services/lexin/course/exam/"+categoryId + "/struct/list";
        HashMap<String,Object> paramMap = new HashMap<String, Object>();
        // Filters for which StringUtils.isEmpty is true are left out of the query.
        if(!StringUtils.isEmpty(levelId)){
            paramMap.put("levelId", levelId);
        }
        if(!StringUtils.isEmpty(subjectId)){
            paramMap.put("subjectId", subjectId);
        }
        if(!StringUtils.isEmpty(textBookVersionId)){
            // textBookVersionId is sent under the key versionId.
            paramMap.put("versionId", textBookVersionId);
        }
        if(!StringUtils.isEmpty(gradeId)){
            paramMap.put("gradeId", gradeId);
        }
        if(!StringUtils.isEmpty(name)){
            // name is the only value URL-encoded before going into the map, and it is sent as
            // searchParam.
            paramMap.put("searchParam", StringUtils.encodeURL(name));
        }
        
       
        paramMap.put("page", offset);
        paramMap.put("limit", count);
        String contentURL = HttpUtils.formatUrl(url, paramMap);
        String content = httpUtils.httpGetForString(context,contentURL);
        Type type = new TypeToken<ArrayList<CategoryExamDTO>>() {
           }.getType();
        Gson gson = new Gson();
        // Starts empty so a response without a "list" array yields an empty list rather than null.
        ArrayList<CategoryExamDTO> list = new ArrayList<CategoryExamDTO>();
        try {
            // This endpoint wraps the array in an object, e.g. {"list":[...]}; the array is
            // serialised back to text so Gson can parse it.
            JSONObject object = new JSONObject(content);
            JSONArray array = object.optJSONArray("list");
            if(array!=null){
                list = gson.fromJson(array.toString(), type);
            }
        } catch (Exception e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
        return list;
    }

    @Override
    public ArrayList<ExamCourseDTO> loadExam(String courseExamId,long examId, Context context) throws HttpException {
        initBeans();
        // e.g. courseExamId "c1" and examId 7 give host + "services/lexin/course/exam/c1/7/new".
        String url = httpUtils.getHost() + "services/lexin/course/exam/"+courseExamId + "/" +examId +"/new";
        String content = httpUtils.httpGetForString(context,url);

        Type type = new TypeToken<ArrayList<ExamCourseDTO>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<ExamCourseDTO> list ;
        try {
            list = gson.fromJson(content, type);
        } catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
        return list;
    }

    @Override
    public String submitAnswerDatas(String courseExamId,ArrayList<QuestionAnswerBean> ret,long examId, Context context)throws HttpException , TweetException{
        initBeans();
        Gson gson = new Gson();
        // All answers go as one JSON string in the single form parameter "answers", with examId
        // beside it.
        String answers = gson.toJson(ret);
        String url = httpUtils.getHost() + "services/lexin/courseExam/"+courseExamId + "/anwser";
        LogUtils.d("url:"+url);
        Map<String, Object> paramMap = new HashMap<String, Object>();        
        paramMap.put("answers", answers);
        paramMap.put("examId", examId);
        return httpUtils.httpPostForString(context,url,paramMap,null);
    };
}
