/*
 * Declares the class-center requests a caller can make: listing a teacher's classes, looking up
 * levels, grades and classes, joining or creating a class, and deleting library files. Each
 * returns the service's reply as a String and reports failure as HttpConnectException. The varargs
 * methods take positional arguments whose meaning the implementation fixes.
 */
package cn.com.belterix.classcenter.api;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;

public interface ClassesApi {
	
	public String findClassesByUid(Context context,String uid, String version) throws HttpConnectException ;
	

	public String getClassLevel(Context context, String... str) throws HttpConnectException;
	
	public String getClassNameByCode(Context context,String ...str) throws HttpConnectException;
	
	public String getClassNamesByCode(Context context,String ...str) throws HttpConnectException;
	
	public String getJoinClassString(Context context,String ...str) throws HttpConnectException;
	
	public String getJoinGradeString(Context context,String ...str) throws HttpConnectException;
	
	public String getJoinLevelString(Context context,String ...str) throws HttpConnectException;
	
	public String JoinClassByCode(Context context,String ...str) throws HttpConnectException;
	
	public String JoinClassById(Context context,String ...str) throws HttpConnectException;
	
	public String createClass(Context context,String ...str) throws HttpConnectException;
	
	public String deleteFiles(String resourceModuleIds) throws HttpConnectException;
}
