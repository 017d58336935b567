/*
 * Calls for ads, votes, the space cover and the splash image, mostly returning raw strings. The
 * named calls throw HttpConnectException, while the generic doGet and doPost throw HttpException.
 * doPost sends form fields and files as separate maps, and getSplashImage returns only a boolean.
 */
package cn.com.belterix.clover.album.api;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.exception.HttpException;

import java.io.File;
import java.util.Map;

/**
 * 微吧接口：广告、投票、空间封面
 */
public interface TweetApi {

	String refreshVoteResult(Context context, String... params) throws HttpConnectException;

	String UpdateBackPicture(Context context,File file, String... params) throws HttpConnectException;

	String loadAdInfo(Context context, String... params) throws HttpConnectException;

	boolean getSplashImage(Context context, String... params) throws HttpConnectException;

	String doGet(Context context, String url, Map<String, Object> params) throws HttpException;

	String doPost(Context context, String url,Map<String, Object> fieldMap,Map<String, File> fileMap) throws HttpException;
}
