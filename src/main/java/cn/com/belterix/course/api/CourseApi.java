/*
 * Declares the client calls for course lists, course materials, the user's app list and app
 * ordering, and the message center's lists, categories and read status. Most calls block and
 * report transport failure through a checked exception, while getAppsNew hands its result to a
 * response handler.
 */
package cn.com.belterix.course.api;

import android.app.Activity;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.course.CourseMaterialResult;
import cn.com.belterix.course.CourseResult;
import cn.com.belterix.exception.HttpException;

import com.iflytek.eclass.http.TextHttpResponseHandler;

/**
 * 课程相关接口
 */
public interface CourseApi {

	
	public CourseResult getNewStructCourseList(String levelId,String subjectId,String versionId,
			String gradeId,String searchParam,Integer page,Integer limit) throws HttpConnectException;//获取新结构课程列表
	
	public CourseResult getOldStructCourseList(String levelId,String subjectId,String gradeId,String searchParam,
			Integer page,Integer limit) throws HttpConnectException;

	public CourseMaterialResult getCourseMaterialList(Long courseId, String type, Integer page,
			Integer limit) throws HttpConnectException;

	String getApps()throws HttpException;

    String getUUID() throws HttpException;

    String getAppMsgs(int page, int limit, String appId, String query, int type) throws HttpException;

    String getAppCategory()throws HttpException;

	/**
	 * The argument is sent to the server as the typeid query parameter, and null leaves that
	 * filter out.
	 */
	String getChildAppCategory(String type)throws HttpException;

    String syncMsgReadStatus(String ids)throws HttpException;

    /**
     * Asynchronous: returns at once, and the handler receives the response later.
     */
    void getAppsNew(Activity activity, TextHttpResponseHandler textHttpResponseHandler);

    MsgResult postAppOrder(String data)throws Exception;
}
