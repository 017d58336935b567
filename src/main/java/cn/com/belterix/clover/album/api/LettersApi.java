/*
 * Private-letter calls that return raw strings: loadLetters pages by page and limit with an int
 * readed value, and doGet sends any url.
 */
package cn.com.belterix.clover.album.api;

import android.content.Context;

import cn.com.belterix.exception.HttpException;

import java.util.Map;

/**
 * 私信接口
 */
public interface LettersApi {

	String loadLetters(int page, int limit, int readed) throws HttpException;

	String doGet(Context context, String url, Map<String, Object> params) throws HttpException;
}
