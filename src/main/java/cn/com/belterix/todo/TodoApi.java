/*
 * Server calls for backlog data; both return the raw response body as a string for callers to
 * parse.
 */
package cn.com.belterix.todo;

import cn.com.belterix.exception.HttpException;

public interface TodoApi {
	String getLatestMsg() throws HttpException;

	String getTodoList(String webAppId, String status, int page, int pageLimit) throws HttpException;
}
