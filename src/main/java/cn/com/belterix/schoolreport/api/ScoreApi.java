/*
 * Declares three calls that fetch exam results, one exam's scores and a class's members, each
 * returned as a string.
 */
package cn.com.belterix.schoolreport.api;

import android.content.Context;

import cn.com.belterix.exception.HttpException;

public interface ScoreApi {
	String loadExamResults(String...args) throws HttpException;
	String loadScore(Context context, String...args) throws HttpException;
	
	String loadClassMembers(Context context, String classId) throws HttpException;
}
