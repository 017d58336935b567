/*
 * Declares the client calls for micro-lessons ("weike"): loading public, teacher and structured
 * lesson lists, a teacher's course list, recommended lessons and lesson details, reading, sending
 * and deleting comments, and recording play counts, play history and a play URI lookup. Some
 * methods return parsed DTO lists or a boolean. Others hand back the raw response body for the
 * caller to parse. Every method can fail with an HTTP-level exception.
 */
package cn.com.belterix.weike.api;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.weike.bean.TweetWeiKeDTO;
import cn.com.belterix.weike.bean.WeiKeCommentDTO;
import cn.com.belterix.weike.bean.WeiKeDTO;

import java.util.ArrayList;

public interface WeikeApi {

	/**
	 * Null filter arguments are left out of the request. A non-JSON response yields null rather
	 * than an exception.
	 */
	public ArrayList<WeiKeDTO> loadPubWeiKe(int page, int limit, String levleId, String subjectId, String versionId, String gradeId, String searchParam, Context context) throws HttpException, TweetException;

	public ArrayList<TweetWeiKeDTO> loadTweetOfWeiKe(String accountId, int page, int limit, String subjectId, String gradeCode, String levelId, String courseId, String searchParam, Context context) throws HttpException, TweetException;


    ArrayList<TweetWeiKeDTO> loadNewTweetOfWeiKe(String accountId, int page, int limit, String levleCode, String subjectId, String versionCode, String gradeCode, String schoolCode, String searchParam, Context context) throws HttpException, TweetException;

    /**
     * Unlike the other calls, this one reports HTTP failures as HttpConnectException.
     */
    public String findCourseList(Context context, int page, int limit) throws HttpConnectException;

    public String loadCourseWeikeExceptSelf(Context context, String weikeId) throws HttpException;

	public String loadRecommendWeike(Context context, String weikeId) throws HttpException;

	public ArrayList<WeiKeCommentDTO> loadCommentOfWeikeVideo(String weikeVidioId, int tag, Context context) throws HttpException, TweetException;

	public WeiKeCommentDTO sendCommentOfWeike(String courseId, String videoId, String replyId, String moduleType, String msg, Context context)throws HttpException;

	/**
	 * Returns the server's "success" flag, or false when the response cannot be read as JSON.
	 */
	public boolean deleteCommentOfWeike(String videoId, String commId, Context context)throws HttpException, TweetException;

	public String loadWeikeInfo1(Context context, String weikeId) throws HttpException;
	
	public String loadWeikeInfo2(Context context, String weikeId) throws HttpException;

	public void statisWeikeTimes(Context context, String weikeId, String moduleType) throws HttpException;

    /**
     * The arguments are positional: the first is the play uuid, the second the resource module id,
     * the third the seconds value.
     */
    String saveVideoPlayHistory(Context context, Object... args) throws HttpException;

	String getYoyaUri(String resourceId) throws HttpException;

}
