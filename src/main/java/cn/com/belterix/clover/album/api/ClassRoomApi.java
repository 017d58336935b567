/*
 * Declares the class-space calls, each of which returns the raw response string and may throw
 * HttpException. Every call takes a Context. Three of them take their arguments as untyped String
 * varargs, and doGet and doPost send any url with a parameter map.
 */
package cn.com.belterix.clover.album.api;

import android.content.Context;

import cn.com.belterix.exception.HttpException;

import java.util.Map;

/**
 * 班级空间接口
 */
public interface ClassRoomApi {

	String loadTaResource(Context context, String... params) throws HttpException;

	String perfectPerInfo(Context context, String... params) throws HttpException;

	String joinChildrenClass(Context context, String classId, String relation) throws HttpException;

	String getGrowthRecord(Context context, String year) throws HttpException;

	String loadPersonalInfo(Context context) throws HttpException;

	String loadTaWeiKeItems(Context context, String... params) throws HttpException;

	String loadSituations(Context context, String maxId, String minId, int pageSize) throws HttpException;

	String doGet(Context context, String url, Map<String, Object> params) throws HttpException;

	String doPost(Context context,String url,Map<String,Object> params) throws HttpException;
}
